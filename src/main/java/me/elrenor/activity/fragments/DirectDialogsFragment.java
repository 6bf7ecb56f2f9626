/*
 * A list of dialogs that keeps only the user's own ones, sent with the direct send option and
 * shown in the azure accent. When the list is empty, it inflates a hint view from a stub the first
 * time and fills it with fixed texts. Each request for a hint image steps through five raw
 * resources in turn.
 */
package me.elrenor.activity.fragments;

import android.content.Intent;
import android.view.ViewStub;

import java.util.List;

import me.elrenor.R;
import me.elrenor.activity.SendActivity;
import me.elrenor.server.entities.Dialog;
import me.elrenor.utils.CollectionUtils;
import me.elrenor.utils.intf.Predicate;
import me.elrenor.view.HintView;

public class DirectDialogsFragment extends BaseDialogsFragment {

  @Override
  protected int getAccentColorRes() {
    return R.color.scroll_azure;
  }

  @Override
  protected void configureIntent(Intent intent) {
    intent.putExtra(SendActivity.SEND_OPTION, SendActivity.SendOption.DIRECT);
  }

  @Override
  protected List<Dialog> filterDialogs(List<Dialog> dialogs) {
    return CollectionUtils.filter(dialogs, dialogFilter);
  }

  @Override
  protected void showEmptyHint() {
    // The stub is inflated only once; later calls reuse the stored hintView.
    if (hintView==null) hintView = (HintView) ((ViewStub) getView().findViewById(R.id.fragment_direct_hint_stub)).inflate();
    hintView.setHintTextRes(R.string.no_messages_sent);
    hintView.setSubHintTextRes(R.string.if_dialogs);
    showHint();
  }

  /**
   * Keeps only dialogs for which isMine is true.
   */
  private static final Predicate<Dialog> dialogFilter = new Predicate<Dialog>() {
    @Override
    public boolean test(Dialog dialog) {
      return dialog.isMine();
    }
  };

  private static final int[] rotatingIds = new int[]{
      R.raw.hint_direct_1,
      R.raw.hint_direct_2,
      R.raw.hint_direct_3,
      R.raw.hint_direct_4,
      R.raw.hint_direct_5,
  };

  private int rotationIndex = 0;

  @Override
  protected int getHintImageResId() {
    // The post-increment moves to the next image on every call. Calls 0 to 5 give images 1, 2, 3,
    // 4, 5 and then 1 again.
    return rotatingIds[rotationIndex++%rotatingIds.length];
  }
}
