/*
 * Lists share targets in an ArrayAdapter and shares an image to the one chosen. The list is built
 * once from the constructor: Instagram first, if an installed activity from its package accepts
 * image sends, then always Facebook, Twitter and VK. Instagram is shared through an ACTION_SEND
 * intent carrying the Uri from getImageUri. The other three authorize through SocialAuthAdapter,
 * whose onComplete uploads getBitmap and reports a 200 status to the OnMessageShared listener.
 * setBusy(true) marks the start of each upload and setBusy(false) is called on each ending path,
 * so subclasses can show progress.
 */
package com.belnevan.android.commons.sharing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnevan.android.commons.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public abstract class ShareMenuAdapter extends ArrayAdapter<ShareMenuAdapter.SocialNetwork> {

    /**
     * Networks shared by intent, keyed to their app package; loadShareTargets keeps only installed
     * activities whose package is one of these values.
     */
    private static final Map<ShareMenuAdapter.SocialNetwork, String> packageNames = new HashMap<>();
    /**
     * Networks shared through SocialAuth; share looks up the provider to authorize here.
     */
    private static final Map<ShareMenuAdapter.SocialNetwork, SocialAuthAdapter.Provider> providers = new HashMap<>();
    private static final List<ShareMenuAdapter.SocialNetwork> defaultNetworks;
    static{
        packageNames.put(ShareMenuAdapter.SocialNetwork.INSTAGRAM, "com.instagram.android");
        providers.put(ShareMenuAdapter.SocialNetwork.FACEBOOK, SocialAuthAdapter.Provider.FACEBOOK);
        providers.put(ShareMenuAdapter.SocialNetwork.TWITTER, SocialAuthAdapter.Provider.TWITTER);
        providers.put(ShareMenuAdapter.SocialNetwork.VK, SocialAuthAdapter.Provider.VK);
        // Appended after any installed intent targets, so these three are listed whether or not
        // their apps are installed.
        defaultNetworks = Arrays.asList(ShareMenuAdapter.SocialNetwork.FACEBOOK, ShareMenuAdapter.SocialNetwork.TWITTER, ShareMenuAdapter.SocialNetwork.VK);
    }

    final ShareMenuAdapter.OnMessageShared listener;
    /**
     * One SocialAuthAdapter per menu, whose listener receives the authorization outcome; only
     * onComplete goes on to upload.
     */
    final SocialAuthAdapter socialAuth = new SocialAuthAdapter(new DialogListener() {
        @Override
        public void onComplete(Bundle bundle) {
            try{
                setBusy(true);
                // Busy is set before the upload starts, so every later outcome (success, error, or
                // an exception thrown here) must clear it.
                socialAuth.uploadImageAsync(getImageUrl(), "scroll.jpg", getBitmap(), 100, new SocialAuthListener() {
                    @Override
                    public void onExecute(String provider, Object result) {
                        // result must be the Integer status, or this cast throws ClassCastException.
                        Integer status = (Integer)result;
                        handleResult(provider, status);
                    }

                    public void handleResult(String provider, Integer responseCode) {
                        setBusy(false);
                        // Only a 200 status with a listener present is reported; any provider
                        // string other than the three below is ignored.
                        if(responseCode == 200 && listener != null){

                            switch (provider) {

                                case "facebook":

                                    listener.onShared(ShareMenuAdapter.SocialNetwork.FACEBOOK);
                                    break;

                                case "twitter":

                                    listener.onShared(ShareMenuAdapter.SocialNetwork.TWITTER);
                                    break;

                                case "vk":

                                    listener.onShared(ShareMenuAdapter.SocialNetwork.VK);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(SocialAuthError e) {
                        setBusy(false);
                        Log.e(ShareMenuAdapter.class.getName(), e.toString());
                    }

                });
            } catch (Exception ex) {

                // Catches anything thrown while starting the upload, including from the subclass's
                // getImageUrl or getBitmap, so the busy flag is still cleared.
                setBusy(false);
                Log.e(ShareMenuAdapter.class.getName(), ex.toString());
            }
        }

        @Override
        public void onError(SocialAuthError e) {

            setBusy(false);
            Log.e(ShareMenuAdapter.class.getName(), e.toString());
        }

        // Cancel and back end the flow without sharing; they only clear busy and log.
        @Override
        public void onCancel() {
            setBusy(false);
            Log.e(ShareMenuAdapter.class.getName(), "cancel");
        }

        @Override
        public void onBack() {
            setBusy(false);
            Log.e(ShareMenuAdapter.class.getName(), "back");
        }
    });
    private final LayoutInflater inflater;
    /**
     * Filled by loadShareTargets, only for Instagram; shareWithIntent reads the target activity
     * from it.
     */
    private final Map<ShareMenuAdapter.SocialNetwork, ResolveInfo> resolveInfos = new HashMap<>(packageNames.size());
    /**
     * When set, intent results go to this fragment instead of the hosting activity.
     */
    private Fragment fragment;

    /**
     * The listener may be null, as PhotoShareMenuAdapter passes, and then no onShared calls
     * happen. loadShareTargets runs here, before any subclass constructor body, so an override
     * must not rely on subclass fields.
     */
    public ShareMenuAdapter(Activity activity, ShareMenuAdapter.OnMessageShared listener){
        super(activity, R.layout.share_item);
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        socialAuth.setTitleVisible(true);
        loadShareTargets();
    }

    public ShareMenuAdapter setFragment(Fragment fragment){

        this.fragment = fragment;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused, and the label and icon are set again for every position.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.share_item, parent, false);
        }

        ShareMenuAdapter.SocialNetwork item = getItem(position);
        TextView nameView = (TextView)convertView.findViewById(R.id.socialNetworkName);
        nameView.setText(getContext().getString(item.getLabelRes()));
        // The network icon is drawn to the left of its name.
        nameView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(item.getIconRes()), null, null, null);

        return convertView;
    }

    /**
     * Position comes from the dialog click and indexes the list built by loadShareTargets.
     */
    public void shareAt(int position){

        share(getItem(position));
    }

    public void share(ShareMenuAdapter.SocialNetwork network){

        switch (network){

            case INSTAGRAM:

                shareWithIntent(network);
                break;

            case FACEBOOK:
            case TWITTER:
            case VK:

                // A successful authorization continues in the DialogListener's onComplete, which
                // uploads the bitmap.
                socialAuth.authorize(getContext(), providers.get(network));
                break;
        }
    }

    /**
     * Indicates that one of the sources used to perform network communications is busy.
     * Override this method to provide progress/busyness indication.
     * @param busy - true if busy
     * */
    protected void setBusy(boolean busy) {}

    /**
     * Targets the exact activity saved by loadShareTargets, so no chooser is shown.
     */
    private void shareWithIntent(ShareMenuAdapter.SocialNetwork network){

        Uri uri = getImageUri();
        // A photo that could not be written is not shared.
        if (uri == null) {
            return;
        }

        ResolveInfo resolveInfo = resolveInfos.get(network);
        Intent intent = new Intent()
                .setType("image/*")
                .setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));

        // Both paths use request code 103.
        if(fragment != null){
            fragment.startActivityForResult(intent, 103);
        }else{
            ((Activity)getContext()).startActivityForResult(intent, 103);
        }
    }

    /**
     * Queries every activity that accepts an image ACTION_SEND and keeps those from packages in
     * packageNames. If several Instagram activities match, the last one kept replaces the earlier
     * ones in resolveInfos. Example: without Instagram the list is Facebook, Twitter, VK; with it,
     * Instagram, Facebook, Twitter, VK.
     */
    protected void loadShareTargets() {

        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_SEND);

        PackageManager packManager = getContext().getPackageManager();
        List<ResolveInfo>  resInfo = packManager.queryIntentActivities(i, 0);
        // The filtering removes entries from a copy, leaving the list returned by
        // queryIntentActivities untouched.
        List<ResolveInfo> filtered = new ArrayList<>(resInfo);

        Iterator<ResolveInfo> it = filtered.iterator();

        while(it.hasNext()){

            final ResolveInfo resolveInfo = it.next();

            if(!packageNames.containsValue(resolveInfo.activityInfo.packageName)){

                it.remove();
            }
        }

        for(ResolveInfo resolveInfo : filtered){

            if(resolveInfo.activityInfo.packageName.equals("com.instagram.android")){
                resolveInfos.put(ShareMenuAdapter.SocialNetwork.INSTAGRAM, resolveInfo);
            }
        }

        // Installed intent targets come first, then the default networks.
        List<ShareMenuAdapter.SocialNetwork> networks = new ArrayList<>(resolveInfos.keySet());
        networks.addAll(defaultNetworks);

        addAll(networks);
    }

    /**
     * Passed to the SocialAuth upload together with getBitmap.
     */
    protected abstract String getImageUrl();

    protected abstract Bitmap getBitmap();

    /**
     * Used for intent sharing; returning null skips the share.
     */
    protected abstract Uri getImageUri();

    /**
     * Called only after an upload returns status 200.
     */
    public abstract interface OnMessageShared
    {
      public abstract void onShared(SocialNetwork network);
    }

    /**
     * Each value carries the label and icon resources that getView shows for its row.
     */
    public enum SocialNetwork
    {
      FACEBOOK(R.string.facebook, R.drawable.ic_share_facebook, "share_id_to_facebook"),
      INSTAGRAM(R.string.instagram, R.drawable.ic_share_instagram, "share_id_to_instagram"),
      TWITTER(R.string.twitter, R.drawable.ic_share_twitter, "share_id_to_twitter"),
      VK(R.string.vk, R.drawable.ic_share_vk, "share_id_to_vk");

      private final int iconRes;
      private final int labelRes;
      private final String shareId;

      private SocialNetwork(int labelRes, int iconRes, String shareId)
      {
        this.labelRes = labelRes;
        this.iconRes = iconRes;
        this.shareId = shareId;
      }
  
      public int getLabelRes()
      {
        return this.labelRes;
      }
  
      public int getIconRes()
      {
        return this.iconRes;
      }
    }
}
