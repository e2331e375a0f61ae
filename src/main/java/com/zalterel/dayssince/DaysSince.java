/*
 * Main screen that shows events in category tabs, sends options and context-menu picks to dialogs
 * and activities, and saves state for later launches and notifications. onCreate reads preferences
 * and registers two document launchers for backup and restore. It then asks for calendar and
 * notification permissions, picks a calendar-backed or local EventDao, fills the shared static
 * event list, and joins the ViewPager to the TabLayout. Much state is static (eventDao, events,
 * calendar fields, currentCategory, pager views), so other classes read and change it. onResume
 * redraws the current category, and onStop saves the category and warning count and schedules a
 * repeating notification alarm.
 */
package com.zalterel.dayssince;

import listeners.DocumentResultCallback;

import pager.EventPagerAdapter;

import app.calendar.CalendarEventRepository;
import app.calendar.EventDao;
import app.event.EventStore;

import app.dialog.CategoryDialog;
import app.dialog.DatePickerDialogFragment;
import app.dialog.DeleteEventDialogFragment;
import app.dialog.ImportDialog;
import app.dialog.MessageDialogFragment;
import app.dialog.NewEventDialog;
import app.dialog.RenameEventDialog;
import app.dialog.WarningDialog;

import prefs.PreferenceNames;

import calendarprovider.CalendarRepository;

import util.StringUtils;
import data.EventRepository;

import observers.ThemeObserver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalterel.dayssince.dao.BackUpFile;
import com.zalterel.dayssince.settings.Settings;

import ui.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import support.CalendarSetup;
import support.Refresher;

/**
 * Store a list of events and the days since they last happened.
 * Main Activity
 */
public class DaysSince extends MainActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Request code that onRequestPermissionsResult checks to pick out the calendar permission
	 * result.
	 */
	public static final int CALENDAR_PERMISSION_REQUEST = 100;
	public static final int NOTIFICATION_PERMISSION_REQUEST = 101;
	/**
	 * Channel id that createNotificationChannel registers with the system.
	 */
	public static final String CHANNEL_ID = "DaysSinceChannel";
	public static ArrayList calendars = new ArrayList<>();
	/**
	 * Chosen in onCreate: CalendarEventRepository when the stored calendar type is 3 and calendar
	 * permission is held, otherwise EventStore.
	 */
	public static EventDao eventDao;
	/**
	 * Refilled in onCreate from eventDao. onStop counts warnings over it, and backup is offered
	 * only when it is not empty.
	 */
	public static List<Event> events = new ArrayList<>();
	
	//Google Calendar stuff
	public static String currentCalendar;
	public static int calendarId;
	public static String calendarTimeZone;
	/**
	 * Compared with 1 and 3 in onCreate, and with 3 in onResume, to decide whether to ask for a
	 * calendar choice or for calendar access.
	 */
	public static int calendarMode;
	public static int selectedCalendarIndex = -1;
	public static String lastEventName = "";
	public static TabLayout tabLayout;
	public static ViewPager viewPager;
	public ActivityResultLauncher<Intent> createDocumentLauncher;
	/**
	 * When false and calendar permission is missing, onCreate resets the calendar mode and
	 * requests access.
	 */
	public static boolean initialized;
	public ActivityResultLauncher<Intent> openDocumentLauncher;
	/**
	 * Category on screen. It starts as "NONE", is forced to "Warning" when the intent carries
	 * fromWidget, and is saved in onStop.
	 */
	public static String currentCategory = "NONE";
	
	/**
	 * Reads the boolean dark_theme from the default preference file, with false when it is absent,
	 * and maps it to the dark or light style.
	 */
	public static int getThemeResId(final Context context) {
		return context.getSharedPreferences(PreferenceNames.defaultName(context), Context.MODE_PRIVATE)
			.getBoolean("dark_theme", false) ?
			R.style.AppTheme_Dark :
			R.style.AppTheme_Light;
	}

	/**
	 * Every id except context_info and context_delete_latest opens a dialog fragment that gets the
	 * event name under "eventName" in its arguments. Unknown ids go to the superclass.
	 */
	public boolean onContextItemSelected(MenuItem menuItem) {
		final int itemId = menuItem.getItemId();
		if (itemId == R.id.context_info) {
			// The long-pressed row is a RelativeLayout whose first child is the TextView holding
			// the event name.
			final TextView childTextView =
				(TextView)((RelativeLayout)(((AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo()).
					targetView)).getChildAt(0);
			final Intent intent =
				new Intent((Context)this, EventInfo.class);
			intent.putExtra("eventName", childTextView.getText().toString());
			this.startActivity(intent);
			return true;
		} else if (itemId == R.id.context_category) {
			final String eventName = EventRepository.eventNameFromMenuItem(menuItem);
			final CategoryDialog categoryDialog = new CategoryDialog();
			final Bundle bundle = new Bundle();
			bundle.putString("eventName", eventName);
			categoryDialog.setArguments(bundle);
			categoryDialog.show(this.getSupportFragmentManager(), "editCategoryDialog");
			return true;
		} else if (itemId == R.id.context_rename) {
			final String eventName = EventRepository.eventNameFromMenuItem(menuItem);
			final RenameEventDialog renameEventDialog =
				new RenameEventDialog();
			final Bundle bundle = new Bundle();
			bundle.putString("eventName", eventName);
			renameEventDialog.setArguments(bundle);
			renameEventDialog.show(this.getSupportFragmentManager(), "renameDialog");
			return true;
		} else if (itemId == R.id.context_change_date) {
			final String eventName = EventRepository.eventNameFromMenuItem(menuItem);
			final DatePickerDialogFragment datePickerDialog =
				new DatePickerDialogFragment();
			final Bundle bundle = new Bundle();
			bundle.putString("eventName", eventName);
			bundle.putBoolean("newDate", false);
			datePickerDialog.setArguments(bundle);
			datePickerDialog.show(this.getSupportFragmentManager(), "datePicker");
			return true;
		} else if (itemId == R.id.context_warning) {
			final String eventName = EventRepository.eventNameFromMenuItem(menuItem);
			final WarningDialog warningDialog =
				new WarningDialog();
			final Bundle bundle = new Bundle();
			bundle.putString("eventName", eventName);
			warningDialog.setArguments(bundle);
			warningDialog.show(this.getSupportFragmentManager(), "editWarningDialog");
			return true;
		} else if (itemId == R.id.context_delete_latest) {
			// Deletes through eventDao at once, with no confirmation dialog, then redraws the
			// current category to show the change.
			final String eventName = EventRepository.eventNameFromMenuItem(menuItem);
			final Event event = EventRepository.getEvent(eventName);
			eventDao.deleteSingleEvent(event);
			EventRepository.showCategory(this,
				currentCategory);
			return true;
		} else if (itemId == R.id.context_delete) {
			final String eventName = EventRepository.eventNameFromMenuItem(menuItem);
			final DeleteEventDialogFragment deleteEventDialogFragment =
				new DeleteEventDialogFragment();
			final Bundle bundle = new Bundle();
			bundle.putString("eventName", eventName);
			deleteEventDialogFragment.setArguments(bundle);
			deleteEventDialogFragment.show(this.getSupportFragmentManager(), "deleteEvent");
			return true;
		}
		return super.onContextItemSelected(menuItem);
	}

	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setTitle(R.string.app_name);
		EventRepository.loadState(this);
		// setTheme has to run before setContentView, or the layout inflates with the old style.
		this.setTheme(getThemeResId((Context)this));
		this.setContentView(R.layout.activity_main);

		// Each launcher registers under a fresh "activity_rq#" key from nextLocalRequestCode, so
		// the two keys differ. The callback's second argument, 0 here and 1 below, is what
		// separates the create-document result from the open-document one.
		this.createDocumentLauncher =
			activityResultRegistry.register("activity_rq#" +
					this.nextLocalRequestCode.getAndIncrement(), this,
				new ActivityResultContracts.StartActivityForResult(),
				new DocumentResultCallback(this, 0));
		this.openDocumentLauncher = activityResultRegistry.register(
			"activity_rq#" + this.nextLocalRequestCode.getAndIncrement(),
			this,
			new ActivityResultContracts.StartActivityForResult(),
			new DocumentResultCallback(this, 1));

		if (!initialized && !CalendarRepository.hasPermission((Context)this)) {
			CalendarRepository.setMode((Context)this,  CalendarRepository.defaultMode());
			CalendarSetup.requestAccess((Context)this, false);
		}

		final SharedPreferences sharedPreferences =
			this.getSharedPreferences(PreferenceNames.defaultName(this), Context.MODE_PRIVATE);
		// Registering lets onSharedPreferenceChanged recreate the activity when dark_theme changes
		// in this file.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		// An empty calendar name asks for a choice with false. Mode 3 asks with true only when
		// lastEventName is empty, mode 1 always asks with true, and other modes ask nothing.
		if (currentCalendar.isEmpty()) {
			CalendarSetup.chooseCalendar((Context)this, false);
		} else if (calendarMode == 3) {
			if (lastEventName.isEmpty())
				CalendarSetup.chooseCalendar((Context)this, true);
		} else if (calendarMode == 1) {
			CalendarSetup.chooseCalendar((Context)this, true);
		}

		// From Tiramisu on, posting notifications needs a runtime permission, so the channel is
		// created here only if that permission is already granted. Older versions create it
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(
				this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)
				ActivityCompat.requestPermissions(this,
					new String[]{
						"android.permission.POST_NOTIFICATIONS"},
					NOTIFICATION_PERMISSION_REQUEST);
			else
				createNotificationChannel();
		} else {
			createNotificationChannel();
		}

		// This is the separate "DaysSincePrefs" file, not the default file read for the theme.
		// cal_type falls back to GOOGLE_CALENDAR when unset.
		final SharedPreferences savedPrefs = this.getSharedPreferences("DaysSincePrefs", Context.MODE_PRIVATE);
		int calendarType = StringUtils.parseCalendarType(savedPrefs.
			getString("cal_type", "GOOGLE_CALENDAR"));
		// Type 3 alone is not enough: for example, type 3 with calendar permission denied still
		// selects EventStore.
		boolean using_google_calendar =
			(calendarType == 3) && CalendarRepository.hasPermission(this);
		if (using_google_calendar) {
			eventDao = new CalendarEventRepository(this, false);
		}
		else {
			eventDao = new EventStore(this);
		}			
		// Events are fetched for the stored cal_name, which is an empty string when unset.
		events = eventDao.getEvents(savedPrefs.
		getString("cal_name", ""));

		final Toolbar toolbar =
			(Toolbar)this.findViewById(R.id.toolbar);
		// The layout may lack a toolbar, in which case the action bar is left as it is.
		if (toolbar != null)
			this.setSupportActionBar(toolbar);

		viewPager =
			(ViewPager)this.findViewById(R.id.viewpager);
		tabLayout = (TabLayout)this.findViewById(R.id.tabs);
		viewPager.setAdapter(new EventPagerAdapter(this.getSupportFragmentManager(),
			EventRepository.getCategories(true)));
		// setupWithViewPager builds one tab per adapter page, using the categories given to the
		// adapter.
		tabLayout.setupWithViewPager(viewPager);

		final TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener =
			new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
		// The listener is added only when the tab layout does not already hold it.
		tabLayout.addOnTabSelectedListener(tabSelectedListener);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
									ContextMenu.ContextMenuInfo info) {
		super.onCreateContextMenu(menu, view, info);
		this.getMenuInflater().inflate(R.menu.context_menu,
			menu);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.getMenuInflater().inflate(R.menu.options_menu,
			menu);
		return true;
	}

	@Override
	public void onNewIntent(final Intent intent) {
		// setIntent replaces the stored intent, so onResume's fromWidget check reads the newest
		// launch rather than the first one.
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == R.id.menu_new_event) {
			final NewEventDialog newEventDialog =
				new NewEventDialog();
			newEventDialog.show(this.getSupportFragmentManager(), "newEventDialog");
			return true;
		} else if (itemId == R.id.menu_refresh) {
			EventRepository.showCategory(this,
				currentCategory);
			return true;
		} else if (itemId == R.id.menu_settings) {
			this.startActivity(new Intent((Context)this,
				Settings.class));
			return true;
		} else if (itemId == R.id.menu_choose_calendar) {
			CalendarSetup.chooseCalendar((Context)this, true);
			return true;
		} else if (itemId == R.id.menu_import) {
			// Calendars are searched afresh each time and kept in the static list. An empty result
			// shows a message instead of the import dialog.
			calendars = CalendarRepository.findCalendars(this);
			if (calendars.size() == 0) {
				final MessageDialogFragment messageDialogFragment = new MessageDialogFragment();
				final Bundle bundle = new Bundle();
				bundle.putString("message",
					"No suitable calendar found. This program requires a Google Calendar with writable permissions.");
				messageDialogFragment.setArguments(bundle);
				messageDialogFragment.show(this.getSupportFragmentManager(),
					"deleteCalendar");
			} else {
				final ImportDialog importDialog = new ImportDialog();
				importDialog.show(
					this.getSupportFragmentManager(),
					"importCalendarChooser");
			}
			return true;
		} else if (itemId == R.id.menu_backup) {
			// Backup needs at least one event; otherwise a toast appears and no picker opens. The
			// suggested file name comes from currentCalendar.
			if (events.size() > 0) {
				final Intent intent = (new Intent("android.intent.action.CREATE_DOCUMENT")).
					addCategory("android.intent.category.OPENABLE").
					setType("*/*").
					putExtra("android.intent.extra.TITLE",
					BackUpFile.fileName(currentCalendar));

				this.createDocumentLauncher.launch(intent);
			} else {
				Toast.makeText((Context)this,
					"No events to back up",
					Toast.LENGTH_LONG)
					.show();
			}
			return true;
		} else if (itemId == R.id.menu_restore) {
			// The result comes back to the DocumentResultCallback built with 1 in onCreate.
			final Intent intent = (new Intent("android.intent.action.OPEN_DOCUMENT")).
				addCategory("android.intent.category.OPENABLE").
				setType("*/*").
				putExtra("android.intent.extra.TITLE",
				BackUpFile.fileName(currentCalendar));

			this.openDocumentLauncher.launch(intent);
			return true;
		} else if (itemId == R.id.menu_help) {
			this.startActivity(new Intent((Context)this,
				Help.class));
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the observer that onResume registered, so each resume and pause pair adds and
		// removes exactly one observer.
		this.getContentResolver().unregisterContentObserver(themeObserver);
	}

	@Override
	public void onRequestPermissionsResult(
		int requestCode, final String[] permissions,
		int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the calendar request is handled. A grant leads to a calendar choice, and any other
		// first result resets the calendar mode to its default.
		if (grantResults.length > 0 && requestCode ==
			CALENDAR_PERMISSION_REQUEST)	{
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
				CalendarSetup.chooseCalendar(DaysSince.this, true);
			else
				CalendarRepository.setMode(DaysSince.this,
						CalendarRepository.defaultMode());
		}
	}

	public void onResume() {
		super.onResume();
		// A new observer with no handler is made on every resume and pointed at this activity. It
		// watches the dark_theme global setting and its descendants.
		themeObserver = new ThemeObserver((Handler) null);
		themeObserver.activity = DaysSince.this;
		this.getContentResolver().registerContentObserver(android.provider.Settings.Global.getUriFor("dark_theme"),
				true,
				themeObserver);
		DaysSince.viewPager.invalidate();
		EventRepository.loadState(this);
		// Mode 3 without calendar permission asks for access instead of drawing. Otherwise the
		// current category is drawn, set to "Warning" first when the intent has fromWidget true.
		if (calendarMode == 3 && !CalendarRepository.hasPermission((Context)this)) {
			CalendarSetup.requestAccess(DaysSince.this, true);
		} else if (!this.getIntent().
			getBooleanExtra("fromWidget", false))
		{
			EventRepository.showCategory(this,
				currentCategory);
		} else {
			currentCategory = "Warning";
			EventRepository.showCategory(this,
				currentCategory);
		}
	}

	public void onSaveInstanceState(final Bundle bundle) {
	}

	public void onStop() {
		final SharedPreferences sharedPreferences =
			this.getApplicationContext().getSharedPreferences("DaysSincePrefs", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor =
			sharedPreferences.edit();
		// The warning count is the number of events whose showWarning is true. commit writes
		// synchronously, so both values are stored before Refresher.refresh runs.
		editor.putString("current_category", currentCategory);
		int warningsCount = 0;
		for (final Event event : DaysSince.events) {
			if (event.showWarning())
				++warningsCount;
		}
		editor.putInt("current_warnings", warningsCount);
		editor.commit();
		// Then an inexact repeating RTC alarm is set to fire NotificationReceiver half a day from
		// now and every half day after. Using the same PendingIntent with FLAG_UPDATE_CURRENT
		// means repeated stops replace the alarm rather than adding more.
		Refresher.refresh((Context)this);
		((AlarmManager)this.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
				Calendar.getInstance().getTimeInMillis() + AlarmManager.INTERVAL_HALF_DAY, AlarmManager.INTERVAL_HALF_DAY,
				PendingIntent.getBroadcast((Context)this,
					0,
					new Intent(this,
						NotificationReceiver.class),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		super.onStop();
	}

	/**
	 * Registers CHANNEL_ID with the localized name and description at default importance. Calling
	 * it again with the same id does not create a second channel.
	 */
	public void createNotificationChannel() {
		final String name = this.getString(R.string.channel_name);
		final String description = this.getString(R.string.channel_description);
		final NotificationChannel notificationChannel =
			new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
		notificationChannel.setDescription(description);
		this.getSystemService(NotificationManager.class).
				createNotificationChannel(notificationChannel);
	}

	/**
	 * A changed dark_theme setting takes effect when the activity is made again.
	 */
	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		if ("dark_theme".equals(key))
			recreate();
	}

	/**
	 * Made in onResume and unregistered in onPause.
	 */
	public ThemeObserver themeObserver;
}
