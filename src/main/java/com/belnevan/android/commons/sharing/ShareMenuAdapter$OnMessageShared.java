package com.belnevan.android.commons.sharing;

public abstract interface ShareMenuAdapter$OnMessageShared
{
  /**
   * Called only after a SocialAuth upload returns status 200.
   */
  public abstract void onShared(ShareMenuAdapter$SocialNetwork network);
}
