/*
 * Runs user actions against the server on the IntentService worker thread. onHandleIntent reads
 * the operation name from Intent.EXTRA_SUBJECT, stores the intent under that name and dispatches
 * to one handler. Each handler builds name-value parameters, nearly always including a salted hash
 * of the stored login, and runs a command through the one shared cookie client. Its callback then
 * updates DialogManager, preferences or analytics and sends local broadcasts. On a 301 or 302 the
 * shared Callbacks asks for a sign-up, and a successful sign-up replays the stored intent named by
 * CALLBACK_ACTION.
 */
package me.elrenor.server;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.elrenor.broadcast.GCMReceiver;
import me.elrenor.cache.AdditionalInfoHolder;
import me.elrenor.cache.DialogManager;
import me.elrenor.common.CookieHttpClient;
import me.elrenor.di.Injector;
import me.elrenor.server.commands.AbuseCommand;
import me.elrenor.server.commands.AnswerDialogCommand;
import me.elrenor.server.commands.Command;
import me.elrenor.server.commands.CreateDialogCommand;
import me.elrenor.server.commands.CreateDialogWithUserIdCommand;
import me.elrenor.server.commands.ObtainDialogsCommand;
import me.elrenor.server.commands.ReadMessageCommand;
import me.elrenor.server.commands.RemoveDialogCommand;
import me.elrenor.server.commands.RemoveReminderCommand;
import me.elrenor.server.commands.SendReminderCommand;
import me.elrenor.server.commands.SignUpCommand;
import me.elrenor.server.commands.UpdateCategoriesCommand;
import me.elrenor.server.entities.Dialog;
import me.elrenor.server.entities.Message;
import me.elrenor.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Service that sends user actions to the server and handles the responses.
 */
public class ClientService extends BaseIntentService {

  /**
   * Preference key for the count of successfully sent messages, raised after each answer or dialog
   * creation unless rating is disabled.
   */
  public static final String SENT_MESSAGES_COUNTER = "me.elrenor.server.ClientServer.SENT_MESSAGES_COUNTER";
  /**
   * Replay on sign-up only works if the command name passed to onError equals a key that
   * onHandleIntent stored in REQUEST_PARAMETERS.
   */
  private static final String CALLBACK_ACTION = "callbackAction";
  private static final String CALLBACK_DATA = "callbackData";
  private static final String ACCESS_TOKEN = "access_token";
  private static final String SECRET_KEY = "secretKey";
  /**
   * Created in onCreate and shut down in onDestroy. Every command shares it, so cookies set by one
   * request travel with the next.
   */
  private CookieHttpClient mHttpClient;
  @Inject
  protected SharedPreferences mSharedPreferences;
  @Inject
  protected LocalBroadcastManager mBroadcastManager;
  /**
   * Assigned in onCreate, so it is null until the service has been created.
   */
  DialogManager mDialogManager;
  Tracker mTracker;

  /**
   * Last intent received for each operation, used to replay a request after sign-up.
   */
  final static Map<String, Intent> REQUEST_PARAMETERS = new HashMap<>();

  /**
   * A sign-up to recover a dead session has already been requested.
   */
  boolean mDeadSessionTreatmentRequested = false;

  /**
   * Injection runs here, before onCreate, because onCreate needs mSharedPreferences to build the
   * HTTP client.
   */
  public ClientService() {
    super(ClientService.class.getName());
    Injector.inject(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    mTracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
    mHttpClient = new CookieHttpClient(mSharedPreferences);
    mDialogManager = DialogManager.getInstance(getApplicationContext());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mHttpClient.shutdown();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle b = intent.getExtras();
    // A missing subject gives "", which matches no case: the intent is stored under "" and nothing
    // else happens.
    String operation = b.getString(Intent.EXTRA_SUBJECT, "");
    // Stored before dispatch, so a later sign-up can replay exactly this intent. Only the latest
    // intent per operation is kept, and the map is static, so it outlives any single service
    // instance.
    REQUEST_PARAMETERS.put(operation, intent);
    switch (operation) {
      case "doObtainDialogs":
        doObtainDialogs();
        break;
      case "obtainDialogsForNotification":
        obtainDialogsForNotification(b);
        break;
      case "markMessageRead":
        markMessageRead(b);
        break;
      case "doDialogRemove":
        doDialogRemove(b);
        break;
      case "doDialogAnswer":
        doDialogAnswer(b);
        break;
      case "doDialogCreate":
        doDialogCreation(b);
        break;
      case "markDialogAsAbusive":
        abuse(b);
        break;
      case "sendReminder":
        sendReminder(b);
        break;
      case "removeReminder":
        removeReminder(b);
        break;
      case "signUp":
        doSignUp(b);
        break;
      case "update_categories":
        updateCategories(b);
        break;
    }
  }


  private void doObtainDialogs() {
    Command.Callbacks callbacks = new Callbacks(this) {
      @Override
      public void onSuccess(JsonObject json) {
        mTracker.send(MapBuilder.createEvent("server_action", "obtain_dialogs", null, 200L).build());
        final JsonObject response = json.getAsJsonObject("response");
        // The pending list of locally removed dialog ids from preferences is handed over together
        // with the server response.
        mDialogManager.updateFromServer(response, mSharedPreferences.getString("Preferences.User.LOCALLY_REMOVED_DIALOGS", ""));
        // The categories come from the same response and are saved through AdditionalInfoHolder.
        storeCategories(response.getAsJsonArray("categories"));
      }
    };
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>() {
      {
        // Every request proves the user by a salted hash of the login stored in preferences.
        add(new BasicNameValuePair(SECRET_KEY, Utils.md5Salted(getUserLogin())));
      }
    };
    new ObtainDialogsCommand(nameValuePairs, mHttpClient).execute(callbacks);
  }

  public void obtainDialogsForNotification(final Bundle b) {
    Callbacks callbacks = new Callbacks(this) {
      @Override
      public void onSuccess(JsonObject json) {
        mDialogManager.updateFromServer(json.getAsJsonObject("response"), mSharedPreferences.getString("Preferences.User.LOCALLY_REMOVED_DIALOGS", ""));
        // The ordered broadcast is limited to this package and carries the original push extras
        // plus obtainDialog set to 2.
        sendOrderedBroadcast(new Intent(GCMReceiver.BROADCAST).setPackage(getPackageName()).putExtras(b).putExtra("obtainDialog", 2), null);
      }
    };
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>() {
      {
        add(new BasicNameValuePair(SECRET_KEY, Utils.md5Salted(getUserLogin())));
      }
    };
    // replayed under its own name after a dead session, so the push broadcast still follows
    new ObtainDialogsCommand(nameValuePairs, mHttpClient) {
      @Override
      protected String getActionName() {
        return "obtainDialogsForNotification";
      }
    }.execute(callbacks);
  }

  public void markMessageRead(final Bundle b) {
    final String dialogId = b.getString("dialog_id", "");
    Callbacks callbacks = new Callbacks(this) {
      @Override
      public void onSuccess(JsonObject json) {
        // dialog_id must parse as an int. The cached dialog is copied, changed and written back
        // through updateDialog.
        Dialog dialog = new Dialog(mDialogManager.getDialog(Integer.parseInt(dialogId)));
        dialog.setRead(true);
        mDialogManager.updateDialog(dialog);
      }
    };
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>() {
      {
        // The read request names the dialog id "key", unlike the other commands.
        add(new BasicNameValuePair("key", dialogId));
        add(new BasicNameValuePair(SECRET_KEY, Utils.md5Salted(getUserLogin())));
      }
    };
    new ReadMessageCommand(nameValuePairs, mHttpClient).execute(callbacks);
  }

  public void doDialogRemove(final Bundle b) {
    String dialogId = b.getString("dialog_id", "");
    String removedDialogs = mSharedPreferences.getString("Preferences.User.LOCALLY_REMOVED_DIALOGS", "");

    // Merges the new id with ids whose removal is still pending. For example "5" and "3,4" give
    // "5,3,4"; "" and "3,4" give "3,4"; "5" and "" stay "5"; if both are empty there is nothing to
    // send.
    if (!dialogId.isEmpty() && !removedDialogs.isEmpty()) {
      dialogId += "," + removedDialogs;
    } else if (dialogId.isEmpty()) {
      if (removedDialogs.isEmpty()) {
        return;
      }
      dialogId = removedDialogs;
    }

    // Saved before the request, so if it fails the whole list is sent again with the next removal.
    // Only success clears it.
    mSharedPreferences.edit().putString("Preferences.User.LOCALLY_REMOVED_DIALOGS", dialogId).apply();
    // The dialogs leave the local cache at once, whatever the server later answers.
    mDialogManager.removeDialogs(dialogId);

    final String finalDialogId = dialogId;
    Callbacks callbacks = new Callbacks(this) {
      @Override
      public void onSuccess(JsonObject json) {
        mTracker.send(MapBuilder.createEvent("server_action", "remove_dialogs", null, 1L).build());
        mSharedPreferences.edit().remove("Preferences.User.LOCALLY_REMOVED_DIALOGS").apply();
      }
    };
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>() {
      {
        add(new BasicNameValuePair("id", finalDialogId));
        add(new BasicNameValuePair(SECRET_KEY, Utils.md5Salted(getUserLogin())));
      }
    };
    new RemoveDialogCommand(nameValuePairs, mHttpClient).execute(callbacks);
  }

  public void doDialogAnswer(final Bundle b) {
    // A missing dialog_key reads as 0.
    final int dialogKey = b.getInt("dialog_key");
    Callbacks callbacks = new Callbacks(this) {
      @Override
      public void onSuccess(JsonObject json) {
        mTracker.send(MapBuilder.createEvent("server_action", "answer_dialog", null, null).build());
        Bundle bundle = new Bundle();
        Message response = Message.fromJson(json.getAsJsonObject("response"));
        // Unlike the other handlers, this changes the cached dialog in place rather than a copy,
        // then appends the returned message.
        mDialogManager.getDialog(dialogKey).setRead(false);
        mDialogManager.addMessage(dialogKey, response);
        bundle.putParcelable("response", response);
        mBroadcastManager.sendBroadcast(Broadcast.createClientIntent("onMessageSent", bundle));
        increaseSentMessagesCounter();
      }
    };
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>() {
      {
        add(new BasicNameValuePair("dialogId", String.valueOf(dialogKey)));
        add(new BasicNameValuePair("imageURL", b.getString("image_url")));
        // is_real is sent as "0" when the extra is absent.
        add(new BasicNameValuePair("isReal", Integer.toString(b.getInt("is_real", 0))));
        add(new BasicNameValuePair(SECRET_KEY, Utils.md5Salted(getUserLogin())));
      }
    };
    // Adds the agent field and, when known, the last location after the secret key.
    assignLocation(nameValuePairs);
    new AnswerDialogCommand(nameValuePairs, mHttpClient).execute(callbacks);
  }

  final void increaseSentMessagesCounter() {
    // When the rate-disabled flag is set, the counter stays frozen. Otherwise it is read with a
    // default of 0 and written back plus one, so 4 becomes 5.
    if (mSharedPreferences.getBoolean("me.elrenor.utils.RateDialog.RATE_DISABLED", false)) {
      return;
    }
    mSharedPreferences.edit()
            .putInt(SENT_MESSAGES_COUNTER, mSharedPreferences.getInt(SENT_MESSAGES_COUNTER, 0) + 1)
            .apply();
  }

  public void doDialogCreation(final Bundle b) {
    Callbacks callbacks = new Callbacks(this) {
      @Override
      public void onSuccess(JsonObject json) {
        final Dialog dialog = Dialog.fromJson(json.getAsJsonObject("response"));
        dialog.setMine(true);
        mDialogManager.addDialog(dialog);
        Bundle bundle = new Bundle();
        bundle.putParcelable("response", dialog);
        mBroadcastManager.sendBroadcast(Broadcast.createClientIntent("onMessageSent", bundle));
        increaseSentMessagesCounter();
      }
    };
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>() {
      {
        add(new BasicNameValuePair("imageURL", b.getString("image_url")));
        add(new BasicNameValuePair("isReal", Integer.toString(b.getInt("is_real", 0))));
        add(new BasicNameValuePair(SECRET_KEY, Utils.md5Salted(getUserLogin())));
      }
    };

    //  adding additional info to request parameters
    Command command;
    // userId takes priority over gender. If neither is present, only an error is logged and no
    // request is made.
    if (b.getString("userId") != null) {
      nameValuePairs.add(new BasicNameValuePair("userId", b.getString("userId")));
      command = new CreateDialogWithUserIdCommand(nameValuePairs, mHttpClient);

    } else if (b.getString("gender") != null) {
      nameValuePairs.add(new BasicNameValuePair("gender", b.getString("gender")));
      command = new CreateDialogCommand(nameValuePairs, mHttpClient);

    } else {
      Log.e(ClientService.class.getName(), "couldn't find appropriate Command for dialog creation; parameters are: " +
              b.toString());
      return;
    }

    assignLocation(nameValuePairs);
    command.execute(callbacks);
  }

  public void abuse(final Bundle b) {
    Callbacks callbacks = new Callbacks(this) {
      @Override
      public void onSuccess(JsonObject json) {
        mTracker.send(MapBuilder.createEvent("server_action", "abuse", null, null).build());
        // claimSent carries no extras.
        mBroadcastManager.sendBroadcast(Broadcast.createClientIntent("claimSent"));
      }
    };
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>() {
      {
        add(new BasicNameValuePair("dialogId", b.getString("dialog_id")));
        add(new BasicNameValuePair(SECRET_KEY, Utils.md5Salted(getUserLogin())));
      }
    };
    new AbuseCommand(nameValuePairs, mHttpClient).execute(callbacks);
  }

  public void sendReminder(final Bundle b) {
    final String dialogId = b.getString("dialog_id");
    Callbacks callbacks = new Callbacks(this) {
      @Override
      public void onSuccess(JsonObject json) {
        mTracker.send(MapBuilder.createEvent("server_action", "send_reminder", null, null).build());
        // The reminder flag is set on a copy of the cached dialog, but the broadcast below sends
        // the dialog parsed from the server response.
        final Dialog dialog = new Dialog(mDialogManager.getDialog(Integer.parseInt(dialogId)));
        dialog.setReminder(true);
        mDialogManager.updateDialog(dialog);

        Bundle bundle = new Bundle();
        bundle.putParcelable("response", Dialog.fromJson(json.getAsJsonObject("response")));
        mBroadcastManager.sendBroadcast(Broadcast.createClientIntent("reminderSent", bundle));
      }
    };
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>() {
      {
        add(new BasicNameValuePair("dialogId", dialogId));
        add(new BasicNameValuePair(SECRET_KEY, Utils.md5Salted(getUserLogin())));
      }
    };
    new SendReminderCommand(nameValuePairs, mHttpClient).execute(callbacks);
  }

  public void removeReminder(final Bundle b) {
    final String dialogId = b.getString("dialog_id");
    Callbacks callbacks = new Callbacks(this) {
      @Override
      public void onSuccess(JsonObject json) {
        // Mirrors sendReminder without the broadcast: the copy is stored with the reminder flag
        // cleared.
        final Dialog dialog = new Dialog(mDialogManager.getDialog(Integer.parseInt(dialogId)));
        dialog.setReminder(false);
        mDialogManager.updateDialog(dialog);
      }
    };
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>() {
      {
        add(new BasicNameValuePair("dialogId", dialogId));
        add(new BasicNameValuePair(SECRET_KEY, Utils.md5Salted(getUserLogin())));
      }
    };
    new RemoveReminderCommand(nameValuePairs, mHttpClient).execute(callbacks);
  }

  private void setAccessToken(List<NameValuePair> nameValuePairs) {
    // Only sign-up sends the token. It is an empty string when none is stored.
    nameValuePairs.add(new BasicNameValuePair(ACCESS_TOKEN, mSharedPreferences.getString(ACCESS_TOKEN, "")));
  }

  public void doSignUp(final Bundle b) {
    // The login is saved first, so getUserLogin below already returns the new value for both
    // parameters.
    if (b.containsKey("signup_login")) {
      setUserLogin(b.getString("signup_login"));
    }

    Callbacks callbacks = new Callbacks(this) {
      @Override
      public void onSuccess(JsonObject json) {
        final JsonElement response = json.get("response");
        // The response must be a plain number, stored as scrollId.
        setScrollId(response.getAsInt());
        mBroadcastManager.sendBroadcast(Broadcast.createClientIntent("afterLogin"));

        if (b.containsKey(CALLBACK_ACTION)) {
          // Re-dispatches the stored intent synchronously on this thread. That stores it again and
          // can issue a new request.
          onHandleIntent(REQUEST_PARAMETERS.get(b.getString(CALLBACK_ACTION)));
        }
      }
    };

    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>() {
      {
        add(new BasicNameValuePair("login", getUserLogin()));
        add(new BasicNameValuePair(SECRET_KEY, Utils.md5Salted(getUserLogin())));
      }
    };

    setAccessToken(nameValuePairs);
    new SignUpCommand(nameValuePairs, mHttpClient).execute(callbacks);
  }

  private void updateCategories(Bundle b) {
    Callbacks callbacks = new Callbacks(this) {
      @Override
      public void onSuccess(JsonObject json) {
        final JsonObject jsonObject = json.getAsJsonObject("response");
        final JsonArray categories = jsonObject.getAsJsonArray("categories");
        storeCategories(categories);
      }
    };

    // UpdateCategoriesCommand takes the client before the parameters, the reverse of the other
    // commands.
    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair(SECRET_KEY, Utils.md5Salted(getUserLogin())));
    nameValuePairs.add(new BasicNameValuePair("categories", b.getString("categories")));
    new UpdateCategoriesCommand(mHttpClient, nameValuePairs).execute(callbacks);
  }

  final void storeCategories (JsonArray categories) {
    // Categories from both the dialog list and the update response end up in the same
    // AdditionalInfoHolder.
    AdditionalInfoHolder.getInstance(this).updateCategories(categories);
  }

  final void setScrollId(int scrollId) {
    mSharedPreferences.edit().putInt("scrollId", scrollId).apply();
  }

  private void setUserLogin(String login) {
    mSharedPreferences.edit().putString("user_login", login).apply();
  }

  final String getUserLogin() {
    // Returns null when no login has been stored yet.
    return mSharedPreferences.getString("user_login", null);
  }

  private void assignLocation(List<NameValuePair> nameValuePairs) {
    nameValuePairs.add(new BasicNameValuePair("agent", "android"));
    // The defaults lie outside the valid latitude and longitude ranges, so when no location is
    // stored the check fails and no coordinates are sent.
    double lat = Double.valueOf(mSharedPreferences.getString("last_lat", "91.0"));
    double lon = Double.valueOf(mSharedPreferences.getString("last_lon", "181.0"));
    if (lat < 91.0 && lon < 181.0) {
      nameValuePairs.add(new BasicNameValuePair("latitude", Double.toString(lat)));
      nameValuePairs.add(new BasicNameValuePair("longitude", Double.toString(lon)));
    }
  }

  /**
   * Shared error handling for server commands.
   */
  abstract static class Callbacks implements Command.Callbacks {
    /**
     * Gives the callbacks access to the tracker, the broadcast manager and the dead-session flag
     * of the running service.
     */
    final ClientService service;
    Callbacks(ClientService service) {
      this.service = service;
    }

    @Override
    public void onError(int errorCode, String commandName) {
      // Every error is recorded as an analytics event, with the error code as its value.
      service.mTracker.send(MapBuilder.createEvent("server_action", commandName, null, (long) errorCode).build());
      switch (errorCode) {
          case 301:
          case 302:
            // Only the first 301 or 302 on this service instance triggers a sign-up. The flag is
            // set in both branches, and nothing in this class clears it, so later ones report a
            // server error.
            if (service.mDeadSessionTreatmentRequested) {
              reportServerError();
            } else {
              // ask for a new sign-up, which replays this request afterwards
              service.mBroadcastManager.sendBroadcast(Broadcast.createServerIntent("signUp").putExtra(CALLBACK_ACTION, commandName));
            }
            service.mDeadSessionTreatmentRequested = true;
          break;
          case 402:
            // Code 402 tells the client that the user is banned, instead of reporting a generic
            // error.
            service.mBroadcastManager.sendBroadcast(Broadcast.createClientIntent("userBanned"));
          break;
          default: reportServerError();
      }
    }

    private void reportServerError() {
      // The client is told only that the request failed, not which command failed or why.
      service.mBroadcastManager.sendBroadcast(Broadcast.createClientIntent("serverError"));
    }
  }
}
