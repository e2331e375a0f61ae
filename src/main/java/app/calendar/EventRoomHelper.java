/*
 * Final subclass of m_2 that declares nothing, adding no state or behavior of its own.
 */
package app.calendar;

import A0.m_2;

public final class EventRoomHelper extends m_2 {

}
