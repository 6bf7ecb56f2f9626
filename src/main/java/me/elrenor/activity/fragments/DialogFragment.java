/*
 * Shows a single dialog: a map header centred on the dialog's location, the message list, an
 * overlay with categories and distance/address text, and two action buttons. The dialog is first
 * read from the "dialog" argument in onCreateView. onActivityCreated, setupMap and
 * buildCategoriesText all rely on that value. SingleDialogLoader then reloads it, and
 * onLoadFinished replaces the field, refreshes the buttons and fills the adapter. Read state,
 * reminders, deletion and reminder requests go out as server broadcasts via sendBroadcastAction,
 * and incoming broadcasts are routed by subject in onBroadcastReceived. The embedded MapView's
 * lifecycle is forwarded from the fragment's own callbacks.
 */
package me.elrenor.activity.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import me.elrenor.R;
import me.elrenor.activity.DialogActivity;
import me.elrenor.activity.SendActivity;
import me.elrenor.activity.fragments.adapters.MessagesAdapter;
import me.elrenor.activity.fragments.loaders.SingleDialogLoader;
import me.elrenor.activity.helpers.MapHelper;
import me.elrenor.cache.AdditionalInfoHolder;
import me.elrenor.server.Broadcast;
import me.elrenor.server.entities.Category;
import me.elrenor.server.entities.Dialog;
import me.elrenor.utils.AlertUtils;
import me.elrenor.utils.LocaleUtils;
import me.elrenor.view.ScrollTextView;
import me.elrenor.view.SingleScrollableHeaderListView;

public class DialogFragment extends PhotoAwareFragment implements LoaderManager.LoaderCallbacks<Dialog>, View.OnClickListener, ScrollTextView.OnVisibilityChangedListener {

  private GoogleMap googleMap;

  /**
   * Starts as the parcelable from the arguments. onLoadFinished overwrites it with every load
   * result, including null.
   */
  private Dialog dialog;

  private MessagesAdapter messagesAdapter;

  /**
   * Recorded in onCreateLoader so onActivityResult can find the same loader and force it to
   * reload.
   */
  private int loaderId;

  private Button actionButton;

  private ImageButton dialogActionButton;

  /**
   * Casts the host to AppCompatActivity. The header margin and the marker offset are derived from
   * this height.
   */
  final int getActionBarHeight() {
    return ((AppCompatActivity) getActivity()).getSupportActionBar().getHeight();
  }

  @Override
  protected void configureIntent(Intent intent) {
    intent.putExtra(SendActivity.SEND_OPTION, SendActivity.SendOption.ANSWER);
    intent.putExtra("dialog_key", dialog.getId());
    intent.putExtra("latitude", dialog.getLocation().latitude);
    intent.putExtra("longitude", dialog.getLocation().longitude);
  }

  public static DialogFragment newInstance(Bundle extrasBundle) {
    DialogFragment dialogFragment = new DialogFragment();
    dialogFragment.setArguments(extrasBundle);
    return dialogFragment;
  }

  @Override
  protected void onBroadcastReceived(Intent intent) {
    String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
    // Subjects other than the three listed are ignored.
    switch (subject) {
      case "onDialogs":
        handleDataSetChange(intent.getExtras());
        break;
      case "claimSent":
        showClaimSentToast();
        break;
      case "serverError":
        showClaimSendErrorToast();
        break;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedState) {
    super.onActivityCreated(savedState);
    // Created here rather than in onCreateView because it needs the host activity and the
    // broadcast manager.
    messagesAdapter = new MessagesAdapter(getActivity(), getBroadcastManager());
    listView.setAdapter(messagesAdapter);
    // Needs both the dialog set in onCreateView and the mapView that createMapView assigned.
    setupMap();
    // Uses loader id 0. onCreateLoader stores whatever id it is given.
    getLoaderManager().initLoader(0, null, this);
    setHasOptionsMenu(true);
    ColorDrawable actionBarBackground = DialogActivity.getActionBarBackground(getAppContext(), dialog.isMine());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      headerLayout.setBackground(actionBarBackground);
    } else {
      headerLayout.setBackgroundDrawable(actionBarBackground);
    }
    // The last known own position is stored as strings. A missing key falls back to "0.0", giving
    // the point (0, 0).
    LatLng currentLocation = new LatLng(
        Double.valueOf(preferences.getString("last_lat", "0.0")),
        Double.valueOf(preferences.getString("last_lon", "0.0"))
    );
    // The distance is written first; CollocutorAddressRetriever later puts the country in front of
    // this same text.
    String distanceText = formatDistance(getActivity(), dialog.getLocation(), currentLocation);
    addressView.setText(distanceText);
    addressView.setVisibility(View.VISIBLE);
    CollocutorAddressRetriever retriever = new CollocutorAddressRetriever((AppCompatActivity) getActivity(),
        dialog.getLocation(), addressView);
    // Runs on the shared thread pool, so it does not wait behind other tasks queued on the default
    // serial executor.
    retriever.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Location.distanceBetween writes the distance in metres into res[0], and the other slots
   * receive bearings. The metres are truncated to int before LocaleUtils converts them to the
   * locale's units. For example, 12345.6 m is passed on as 12345, and the label is then picked
   * from kilometers or miles.
   */
  private String formatDistance(Activity activity, LatLng latLng1, LatLng latLng2) {
    Locale locale = activity.getResources().getConfiguration().locale;
    float[] res = new float[4];
    Location.distanceBetween(latLng1.latitude, latLng1.longitude, latLng2.latitude, latLng2.longitude, res);
    LocaleUtils.DistanceUnits units = LocaleUtils.getDistanceUnits(locale);
    int distance = LocaleUtils.convertDistance((int) res[0], units);
    int labelRes = units.equals(LocaleUtils.DistanceUnits.KILOMETERS) ? R.string.kilometers : R.string.miles;
    return String.valueOf(distance) + " " + activity.getText(labelRes);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.activity_dialog_menu, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean itemSelected;
    switch (item.getItemId()) {
      case R.id.menu_item_toggle_header:
        toggleHeader();
        itemSelected = true;
        break;
      default:
        itemSelected = false;
    }
    return itemSelected;
  }

  /**
   * The header counts as shown when its translation is exactly 0. In that case it slides down by
   * its own height and gets alpha 255 divided by header_alpha_divider. Otherwise it returns to
   * translation 0 with alpha 0.
   */
  private void toggleHeader() {
    boolean visible = headerLayout.getTranslationY() == 0.0f;
    float alpha = visible ? (255.0f / getActivity().getResources().getInteger(R.integer.header_alpha_divider)) : 0.0f;
    headerLayout.animate().alpha(alpha).translationY(visible ? headerLayout.getHeight() : 0.0f).start();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A successful camera result forces the stored loader to reload the dialog. Any other result
    // goes to the superclass.
    if (requestCode==CAMERA_REQUEST_CODE&&resultCode==Activity.RESULT_OK) {
      getLoaderManager().getLoader(loaderId).forceLoad();
    } else super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public Loader<Dialog> onCreateLoader(int id, Bundle args) {
    loaderId = id;
    // Reads the id from the current dialog field, so the field must already be set by
    // onCreateView.
    return new SingleDialogLoader(getActivity(), dialog.getId());
  }

  @Override
  public void onLoadFinished(Loader<Dialog> loader, Dialog data) {
    // The field is assigned before the null check, so a null result leaves dialog null.
    dialog = data;
    if (dialog == null) return;
    updateActionButton();
    // Only the message count is compared. For example, 5 shown and 5 loaded skips re-adding,
    // setting the id and the read broadcast.
    if (messagesAdapter.getCount()==data.getMessages().size()) return;
    messagesAdapter.addAll(data.getMessages());
    messagesAdapter.setDialogId(dialog.getId());
    if (data.isUnread()) sendBroadcastAction("markMessageRead");
  }

  @Override
  public void onLoaderReset(Loader<Dialog> loader) {
    // Passes a null list through a raw cast to select the List overload of addAll.
    messagesAdapter.addAll((List) null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_dialog, container, false);
    // Maps must be initialised before the header map is created and used.
    MapsInitializer.initialize(getActivity());
    listView = (SingleScrollableHeaderListView) rootLayout.findViewById(R.id.fragment_dialog_messages_list);
    // createMapView also assigns mapView, which the mapView.onCreate call below depends on.
    listView.addHeaderView(createMapView(inflater, listView));
    View footerView = inflater.inflate(R.layout.fragment_dialog_footer, listView, false);
    listView.addFooterView(footerView, null, false);
    actionButton = (Button) rootLayout.findViewById(R.id.fragment_dialog_action_button);
    // 230 of 255 makes the button background slightly translucent. updateActionButton reapplies
    // this after changing the background.
    actionButton.getBackground().setAlpha(230);
    actionButton.setOnClickListener(this);
    dialogActionButton = (ImageButton) rootLayout.findViewById(R.id.fragment_dialog_dialog_action_button);
    dialogActionButton.setOnClickListener(this);
    mapView.onCreate(savedInstanceState);
    // The dialog must be read here, before buildCategoriesText, which uses its interests.
    dialog = getArgumentsOrEmpty().getParcelable("dialog");
    headerLayout = (ViewGroup) rootLayout.findViewById(R.id.fragment_dialog_map_overlay);
    ScrollTextView categoriesText = (ScrollTextView) rootLayout.findViewById(R.id.fragment_dialog_map_categories);
    categoriesText.setOnVisibilityChangedListener(this);
    SpannableString spannableString = buildCategoriesText();
    // The text always starts with two spaces, so length 2 means no categories, and the view then
    // stays hidden. Each category adds at least a bullet and a space.
    if (spannableString.length() > 2) {
      categoriesText.setText(spannableString);
      categoriesText.setVisibility(View.VISIBLE);
    }
    addressView = (ScrollTextView) rootLayout.findViewById(R.id.fragment_dialog_map_address);
    addressView.setOnVisibilityChangedListener(this);
    // Clears the stored notifications counter whenever this view is built.
    preferences.edit().remove("Preferences.User.NOTIFICATIONS_NUMBER").apply();
    return rootLayout;
  }

  /**
   * The overlay above the map, moved by toggleHeader and adjustHeader.
   */
  ViewGroup headerLayout;

  /**
   * Sets the top margin to action bar height minus header height. For example, 56 − 120 = −64,
   * which places the header's bottom edge at the action bar's bottom.
   */
  private final Runnable adjustHeaderRunnable = new Runnable() {
    @Override
    public void run() {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
      layoutParams.topMargin = getActionBarHeight() - headerLayout.getHeight();
      headerLayout.setLayoutParams(layoutParams);
    }
  };

  @Override
  public void adjustHeader() {
    // Posted so the runnable runs after the header has been measured; before layout its height
    // would be 0.
    headerLayout.post(adjustHeaderRunnable);
  }

  /**
   * Each category becomes a bullet, its name and a space, after two leading spaces. For example,
   * "Music" and "Sport" give "  •Music •Sport ". The first space is then drawn as the dot drawable
   * through an ImageSpan on index 0..1.
   */
  private SpannableString buildCategoriesText() {
    List<Category> categories = AdditionalInfoHolder.getInstance(getAppContext()).getCategoriesById(dialog.getInterests());
    StringBuilder categoriesBuilder = new StringBuilder("  ");
    for (Category category : categories) {
      categoriesBuilder.append("\u2022").append(category.getName()).append(" ");
    }
    SpannableString spannableString = new SpannableString(categoriesBuilder.toString());
    Drawable dotDrawable = getResources().getDrawable(R.drawable.dot);
    dotDrawable.setBounds(0, 0, dotDrawable.getIntrinsicWidth(), dotDrawable.getIntrinsicHeight());
    spannableString.setSpan(new ImageSpan(dotDrawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  @Override
  public void onResume() {
    super.onResume();
    mapView.onResume();
    // Each resume tells the server to mark an unread dialog read and to drop any existing
    // reminder.
    if (dialog.isUnread()) sendBroadcastAction("markMessageRead");
    if (dialog.hasReminder()) sendBroadcastAction("removeReminder");
    // Posted to the decor view so the sizes used in sizeMapView are already laid out.
    getActivity().getWindow().getDecorView().post(new Runnable() {
      @Override
      public void run() {
        sizeMapView();
      }
    });
  }

  /**
   * All outgoing actions carry the current dialog id as a string under "dialog_id".
   */
  private void sendBroadcastAction(String action) {
    Bundle extras = new Bundle();
    extras.putString("dialog_id", Integer.toString(dialog.getId()));
    getBroadcastManager().sendBroadcast(Broadcast.createServerIntent(action, extras));
  }

  @Override
  public void onPause() {
    mapView.onPause();
    super.onPause();
  }

  @Override
  public void onStop() {
    mapView.onDestroy();
    super.onStop();
  }

  @Override
  public void onLowMemory() {
    mapView.onLowMemory();
    super.onLowMemory();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    mapView.onSaveInstanceState(outState);
    super.onSaveInstanceState(outState);
  }

  public void showClaimSendErrorToast() {
    Toast.makeText(getActivity(), R.string.server_error_claim_send, Toast.LENGTH_LONG).show();
  }

  public void showClaimSentToast() {
    Toast.makeText(getActivity(), R.string.claim_send, Toast.LENGTH_SHORT).show();
  }

  public void handleDataSetChange(Bundle extras) {
    // Compared by reference against the enum constant. Only a removal of this dialog closes the
    // activity.
    Object changeReason = extras.getSerializable("data_set_change_reason");
    if (changeReason == Broadcast.Response.DataSetChangeReason.DIALOG_REMOVED) getActivity().finish();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fragment_dialog_dialog_action_button:
        // The tag is the DialogAction chosen in updateActionButton.
        performAction((DialogAction) v.getTag());
        break;
      case R.id.fragment_dialog_action_button:
        onActionButtonClick();
        break;
    }
  }

  public void performAction(DialogAction action) {
    switch (action) {
      case REMINDER:
        confirmReminder();
        break;
      case DELETE:
        confirmDelete();
        break;
    }
  }

  /**
   * The removal request is broadcast only if the user confirms.
   */
  private void confirmDelete() {
    AlertUtils.showChoiceDialog(getActivity(), R.string.delete_dialog, R.string.delete_dialog_confirmation, new AlertUtils.Callbacks() {
      @Override
      public void onConfirm() {
        sendBroadcastAction("doDialogRemove");
      }
    });
  }

  /**
   * The reminder request is broadcast only if the user confirms.
   */
  private void confirmReminder() {
    AlertUtils.showChoiceDialog(getActivity(), R.string.remind_dialog, R.string.remind_dialog_confirmation, new AlertUtils.Callbacks() {
      @Override
      public void onConfirm() {
        sendBroadcastAction("sendReminder");
      }
    });
  }

  // Sizes the map to the space left by the list width, the action button and two dividers.
  protected void sizeMapView() {
    int fragmentHeight = getView().getHeight();
    int listWidth = listView.getWidth();
    int actionButtonHeight = actionButton.getHeight();
    int dividerHeight = listView.getDividerHeight();
    // Example: fragment 1200, list width 720, button 100, divider 2 gives 1200 − 720 − 100 − 4 =
    // 376 for the map height.
    int mapHeight = fragmentHeight - listWidth - actionButtonHeight - dividerHeight * 2;
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        mapHeight
    );
    mapView.setLayoutParams(layoutParams);
  }

  private View createMapView(LayoutInflater inflater, ViewGroup container) {
    View headerView = inflater.inflate(R.layout.fragment_dialog_map_stub, container, false);
    mapView = (MapView) headerView.findViewById(R.id.gm);
    return headerView;
  }

  /**
   * The main button is clickable only when the dialog can be answered. Its label is "completed"
   * for a removed dialog. An unreplied dialog gets the answer or already-answered label, chosen by
   * showAnswerLabel, and a replied one gets "thank". The secondary button shows delete, reminder,
   * or nothing.
   */
  private void updateActionButton() {
    boolean enabled = dialog.canAnswer();
    actionButton.setClickable(enabled);
    if (enabled) {
      actionButton.setBackgroundResource(R.drawable.btn_rounded_phase3);
      actionButton.getBackground().setAlpha(230);
    } else {
      actionButton.setBackgroundColor(getResources().getColor(R.color.glass_action));
    }
    if (dialog.isRemoved()) {
      actionButton.setText(R.string.completed);
    } else {
      if (!dialog.isReplied()) actionButton.setText(showAnswerLabel() ?
          R.string.fragment_dialog_answer_btn :
          R.string.already_answer);
      else actionButton.setText(getString(R.string.btn_thank));
    }
    // isDeletable and isRemindable exclude each other, because isRemindable requires !dialog.isRemoved()
    // and isDeletable is dialog.isRemoved().
    if (isDeletable()) {
      dialogActionButton.setVisibility(View.VISIBLE);
      dialogActionButton.setTag(DialogAction.DELETE);
      dialogActionButton.setBackgroundResource(R.drawable.btn_rounded_holo);
      dialogActionButton.setImageResource(R.drawable.ic_delete);
    } else {
      if (isRemindable()) {
        dialogActionButton.setVisibility(View.VISIBLE);
        dialogActionButton.setTag(DialogAction.REMINDER);
        dialogActionButton.setBackgroundResource(R.drawable.btn_rounded_phase3);
        dialogActionButton.setImageResource(R.drawable.ic_remind);
      } else {
        dialogActionButton.setVisibility(View.GONE);
      }
    }
  }

  private boolean showAnswerLabel() {
    // True unless the dialog is waiting and not direct.
    return !dialog.isWaiting()||dialog.isDirect();
  }

  private boolean isDeletable() {
    return dialog.isRemoved();
  }

  private boolean isRemindable() {
    return !dialog.isReplied()&&dialog.isWaiting()&&!dialog.isRemoved();
  }

  /**
   * Fetches the map from the view on the first call, turns off zoom controls once, and caches it
   * for later calls.
   */
  protected GoogleMap getMap() {
    if (googleMap==null) {
      googleMap = mapView.getMap();
      assert googleMap!=null;
      googleMap.getUiSettings().setZoomControlsEnabled(false);
    }
    return googleMap;
  }

  private void setupMap() {
    LatLng location = dialog.getLocation();
    // Centres on the dialog's location at zoom level 9.
    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 9.0f);
    getMap().moveCamera(cameraUpdate);
    // The negative half of the action bar height is passed to the marker as an offset.
    int offset = -getActionBarHeight() / 2;
    new MapHelper(getActivity().getApplicationContext(), getMap()).addMarker(location, true, offset);
  }

  /**
   * Assigned by createMapView during onCreateView.
   */
  private MapView mapView;

  private SingleScrollableHeaderListView listView;

  /**
   * Shared with CollocutorAddressRetriever, which prepends the country to the distance text set
   * here.
   */
  private ScrollTextView addressView;

}
