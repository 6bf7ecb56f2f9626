/*
 * Builds one information page from integer resource ids in its arguments bundle: title text, a
 * drawable above the title, body text and, when an image id is given, an image inflated from a
 * stub. Callers configure an instance by chaining withArguments and setOnImageLayoutListener
 * before the view is created, because both values are read only in onCreateView. When a listener
 * is set and an image is shown, the image's measured width and height are reported after its first
 * global layout, and the layout listener then removes itself.
 */
package me.elrenor.activity.fragments.login;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import me.elrenor.R;

public class AbstractInfoFragment extends Fragment {

    /**
     * Read only inside onCreateView, so setting it after the view exists has no effect on that
     * view.
     */
    AbstractInfoFragment.OnImageLayout imageLayoutListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_login_info, container, false);
        ((TextView)v.findViewById(R.id.title)).setText(getArguments().getInt("me.elrenor.activity.fragments.login.AbstractInfoFragment.title", -1));
        ((TextView)v.findViewById(R.id.title)).setCompoundDrawablesWithIntrinsicBounds(0, getArguments().getInt("me.elrenor.activity.fragments.login.AbstractInfoFragment.title_img", -1), 0, 0);
        ((TextView)v.findViewById(R.id.text)).setText(getArguments().getInt("me.elrenor.activity.fragments.login.AbstractInfoFragment.text", -1));

        // -1 is the sentinel for "no image", and the stub is then never inflated.
        int image = getArguments().getInt("me.elrenor.activity.fragments.login.AbstractInfoFragment.image", -1);
        if (image != -1) {
            final ImageView imageView = (ImageView) ((ViewStub) v.findViewById(R.id.image_stub)).inflate();
            imageView.setImageResource(image);

            ViewTreeObserver vto = imageView.getViewTreeObserver();
            // The size callback is registered only if a listener was already set when the view was
            // built.
            if (vto != null && imageLayoutListener != null) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                  @Override
                                                  public void onGlobalLayout() {
                                                      // Runs after layout, so the width and height are the
                                                      // measured size rather than the zeros a view reports
                                                      // before it is laid out.
                                                      imageLayoutListener.onImageSize(imageView.getWidth(), imageView.getHeight());
                                                      if (getView() != null) {
                                                          // removeOnGlobalLayoutListener exists only from
                                                          // Jelly Bean on, so older devices need the earlier
                                                          // method name; removal stops the size from being
                                                          // reported again on later layouts, unless the
                                                          // fragment has no view at that moment.
                                                          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                                              getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                          } else {
                                                              getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                          }
                                                      }
                                                  }
                                              }
                );
            }
        }

        return v;
    }

    /**
     * Returns this so the arguments can be chained onto the constructor call.
     */
    public AbstractInfoFragment withArguments(Bundle args) {
        setArguments(args);
        return this;
    }

    public AbstractInfoFragment setOnImageLayoutListener(OnImageLayout imageLayoutListener) {
        this.imageLayoutListener = imageLayoutListener;
        return this;
    }

    // Receives the size of the image once it has been laid out.
    public interface OnImageLayout {
        void onImageSize(int width, int height);
    }
}
