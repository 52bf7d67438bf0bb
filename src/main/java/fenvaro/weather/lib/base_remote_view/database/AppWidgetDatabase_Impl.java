/*
 * Room database implementation for app widget data, with a single table, AppWidgetEntity, reached
 * through one AppWidgetDao. createOpenHelper wraps a RoomOpenHelper, built with an OpenDelegate
 * given this database and 1 plus two hash strings, in the configured SQLite helper factory.
 * createInvalidationTracker watches that table for writes. The other overrides report no type
 * converters, auto-migrations or migration specs.
 */
package fenvaro.weather.lib.base_remote_view.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

import widgetdao.AppWidgetDao;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppWidgetDatabase_Impl extends AppWidgetDatabase {
  // volatile so that the double-checked lookup in widgetDao sees a fully built DAO from any
  // thread.
  public volatile AppWidgetDao _appWidgetDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Room checks the stored schema identity hash against these strings when the file opens, so a
    // schema change needs matching new values or a migration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new dbdelegate.OpenDelegate(this, 1), "a4f09440784fd38dd2789455dff567a9", "b4c776cb899b58b59b590bf7e8f64987");
    final Context context = config.context;
    Intrinsics.f(context, "context");
    final SupportSQLiteOpenHelper.Configuration saConfig = new SupportSQLiteOpenHelper.Configuration(context, config.name, _openCallback, false, false);
    // The factory from the configuration chooses the concrete SQLite helper; this method only
    // supplies the name and callback.
    return config.sqliteOpenHelperFactory.create(saConfig);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    // Because there are no shadow tables or views, writes to AppWidgetEntity alone notify
    // observers.
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, "AppWidgetEntity");
  }

  @Override
  public final Map getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    // The DAO is registered with an empty list because it needs no type converters.
    _typeConvertersMap.put(AppWidgetDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List getAutoMigrations(
      final LinkedHashMap autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public final AppWidgetDao widgetDao() {
    // Skips locking once the DAO exists; the check repeats inside the lock so concurrent first
    // calls create only one instance.
    if (_appWidgetDao != null) {
      return _appWidgetDao;
    } else {
      synchronized(this) {
        if(_appWidgetDao == null) {
          _appWidgetDao = new AppWidgetDao(this);
        }
        return _appWidgetDao;
      }
    }
  }
}
