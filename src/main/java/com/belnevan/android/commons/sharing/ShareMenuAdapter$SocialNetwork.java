package com.belnevan.android.commons.sharing;

import com.belnevan.android.commons.R$drawable;
import com.belnevan.android.commons.R$string;

public enum ShareMenuAdapter$SocialNetwork
{
  /**
   * The constructor takes the label first and the icon second, while the fields are declared in
   * the other order.
   */
  FACEBOOK(R$string.facebook, R$drawable.ic_share_facebook, "share_id_to_facebook"),
  INSTAGRAM(R$string.instagram, R$drawable.ic_share_instagram, "share_id_to_instagram"),
  TWITTER(R$string.twitter, R$drawable.ic_share_twitter, "share_id_to_twitter"),
  VK(R$string.vk, R$drawable.ic_share_vk, "share_id_to_vk");

  private final int iconRes;
  private final int labelRes;
  private final String shareId;

  private ShareMenuAdapter$SocialNetwork(int labelRes, int iconRes, String shareId)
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
