/*
 * An empty class with no fields or methods.
 */
package accessibility;

public class NodeInfo {
}
