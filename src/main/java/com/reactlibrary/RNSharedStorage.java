/*
 * Stores string key/value pairs in a content provider that apps signed with the same certificate
 * can share. Every JavaScript call first picks its provider with getActiveSharedStorageContentUri.
 * That method takes the first installed same-signature package exposing an authority with the
 * shared suffix, and otherwise enables this app's own provider. read, readAll, write, delete and
 * deleteAll then query, insert or delete against that URI, selecting rows by a quoted key literal
 * built with escapeSqlLiteral. No state is kept between calls beyond the package manager and the
 * content resolver.
 */
package com.reactlibrary;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.vellaza.SharedStorageDBOpenHelper;
import com.vellaza.SharedStorageProvider;

import java.util.List;

import javax.annotation.Nonnull;

public class RNSharedStorage extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;
  private final PackageManager packageManager;
  private final ContentResolver contentResolver;

  public RNSharedStorage(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    this.packageManager = reactContext.getPackageManager();
    this.contentResolver = reactContext.getContentResolver();
  }

  @Nonnull
  @Override
  public String getName() {
    return "RNSharedStorage";
  }

  // Doubles single quotes so the value can be placed inside a quoted SQL literal.
  private static String escapeSqlLiteral(String value) {
    // For example O'Brien becomes O''Brien; null stays null, which String.format then writes as
    // the text null.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Scans packages in the order the package manager returns them, so when several matching apps
   * are installed the first one listed wins.
   */
  private Uri getActiveSharedStorageContentUri() {
    List<PackageInfo> packages = packageManager
        .getInstalledPackages(PackageManager.GET_PROVIDERS);
    String ownPackageName = this.reactContext.getPackageName();
    for (PackageInfo p : packages) {
      // Only packages signed with the same certificate as this app are considered; providers whose
      // authority lacks the suffix are skipped.
      if (p.providers != null && p.packageName != null
          && packageManager.checkSignatures(ownPackageName, p.packageName)
              == PackageManager.SIGNATURE_MATCH) {
        for (ProviderInfo provider : p.providers) {
          if (provider != null && provider.authority != null && provider.authority
              .endsWith(SharedStorageProvider.AUTHORITY_SUFFIX)) {
            return SharedStorageProvider.createContentUri(provider.authority);
          }
        }
      }
    }

    // Fallback: Enable this provider.
    ComponentName enableThisProvider = new ComponentName(this.reactContext,
        SharedStorageProvider.class);
    // Reached only when no matching provider was found; enables this app's provider without
    // killing the process, then uses its fixed URI.
    packageManager.setComponentEnabledSetting(enableThisProvider, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    return SharedStorageProvider.CONTENT_URI;
  }

  @ReactMethod
  public void read(final String key, Promise promise) {
    try {
      Uri uri = getActiveSharedStorageContentUri();
      // Every row matching the key is queried, but only the first row's value is used.
      Cursor cursor = contentResolver
          .query(uri, SharedStorageDBOpenHelper.ALL_COLUMNS,
              String.format("%s = '%s'", "key", escapeSqlLiteral(key)), null, null);
      if (cursor.moveToFirst()) {
        promise.resolve(
            cursor.getString(cursor.getColumnIndex("value")));
      } else {
        // Resolves null when no row has the key.
        promise.resolve(null);
      }
      cursor.close();
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod
  public void readAll(Promise promise) {
    try {
      Uri uri = getActiveSharedStorageContentUri();
      Cursor cursor = contentResolver
          .query(uri, SharedStorageDBOpenHelper.ALL_COLUMNS,
              null, null, null);
      // Rows are copied into a map keyed by the key column; a repeated key keeps the value of the
      // later row.
      WritableMap newDictionary = Arguments.createMap();
      if (cursor.moveToFirst()) {

        do {
          newDictionary.putString(cursor.getString(cursor.getColumnIndex("key")),
                  cursor.getString(cursor.getColumnIndex("value")));
        } while (cursor.moveToNext());

      }
      cursor.close();
      promise.resolve(newDictionary);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod
  public void write(final String key, final String value, Promise promise) {
    try {
      Uri uri = getActiveSharedStorageContentUri();

      // Explicitly delete existing entry for key to ensure uniqueness
      contentResolver.delete(uri,
          String.format("%s = '%s'", "key", escapeSqlLiteral(key)), null);

      // Insert new one
      final ContentValues newRecord = new ContentValues();
      newRecord.put("key", key);
      newRecord.put("value", value);
      // Because delete runs first, each write through this method leaves one row for the key.
      contentResolver.insert(uri, newRecord);

      // Reads the key back and resolves the same promise with the stored value, so the caller sees
      // what the provider actually holds.
      read(key, promise);
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod
  public void delete(final String key, Promise promise) {
    try {
      Uri uri = getActiveSharedStorageContentUri();
      // Resolves with the number of rows deleted, or 0 when the key was absent.
      promise.resolve(
          contentResolver.delete(uri,
              String.format("%s = '%s'", "key", escapeSqlLiteral(key)), null));
    } catch (Exception e) {
      promise.reject(e);
    }
  }

  @ReactMethod
  public void deleteAll(Promise promise) {
    try {
      Uri uri = getActiveSharedStorageContentUri();
      // A null selection deletes every row; resolves with the count removed.
      promise.resolve(contentResolver.delete(uri, null, null));
    } catch (Exception e) {
      promise.reject(e);
    }
  }
}
