/*
 * Shows a StickerFragment in an activity and turns the stickers it reports into StickerView
 * children of a container. The fragment is found or created under the tag "myStickerFragmentTag".
 * showStickers adds the fragment on first use or shows it again, and passes it the current sticker
 * count. The callback from createCallback decodes each reported sticker, wires its listeners, adds
 * it to the container and then hides the fragment. reattachStickers finds an existing fragment
 * again, hides it and hands it the callback. The fragment, callback, icons and edit-mode listener
 * are fields shared by all these calls.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Toast;

import com.faceemoji.photobackground.R;
import com.bramerel.collage.musically.grid.bitmaps.BitmapLoader;
import com.bramerel.collage.musically.grid.canvas.CanvasEvent;
import com.bramerel.collage.musically.grid.canvas.CanvasEvents;
import com.bramerel.collage.musically.grid.canvas.CanvasItem;

public class StickerManager {
    private static final String TAG = "StickerManager";
    /**
     * Built once by createCallback and then reused, so the activity and container captured on the
     * first build stay in use for later calls.
     */
    StickerFragment.Callback callback;
    StickerFragment fragment;
    /**
     * Decoded on the first onStickersLoaded call and then shared by every sticker added
     * afterwards, as is scaleIcon.
     */
    Bitmap removeIcon;
    private StickerView.EditModeListener editModeListener;
    Bitmap scaleIcon;

    /**
     * Builds a listener that raises the selected item above its siblings; it ignores all other
     * canvas events.
     */
    public static CanvasEvents.Listener createBringToFrontListener(final ViewGroup stickerContainer) {
        return new CanvasEvents.Listener() {
            @Override
            public void onEvent(CanvasEvent canvasEvent) {
            }

            @Override
            public void onItemSelected(CanvasItem item) {
                item.bringToFront();
                // Older platforms need an explicit relayout after bringToFront()
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    stickerContainer.requestLayout();
                }
            }
        };
    }

    /**
     * Counts only StickerView children, so a container holding three views of which two are
     * stickers gives 2.
     */
    int countStickers(ViewGroup stickerContainer) {
        int count = 0;
        int childrenCount = stickerContainer.getChildCount();
        if (childrenCount <= 0) {
            return 0;
        }
        for (int i = 0; i < childrenCount; i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns null when either argument is null; otherwise it builds the callback only if none is
     * cached yet.
     */
    StickerFragment.Callback createCallback(final Activity activity, final ViewGroup stickerContainer) {
        if (activity == null || stickerContainer == null) {
            return null;
        }
        if (this.callback == null) {
            this.callback = new StickerFragment.Callback() {
                @Override
                public void onFinished() {
                    // Hides whichever fragment the field holds when the callback fires, not
                    // necessarily the one present when the callback was built.
                    activity.getFragmentManager().beginTransaction().hide(StickerManager.this.fragment).commit();
                }

                @Override
                public void onStickersLoaded(StickerInfo[] stickerInfoList) {
                    if (StickerManager.this.removeIcon == null) {
                        StickerManager.this.removeIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.remove_text);
                    }
                    if (StickerManager.this.scaleIcon == null) {
                        StickerManager.this.scaleIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.scale_text);
                    }
                    Bitmap decodedBitmap = null;
                    for (int i = 0; i < stickerInfoList.length; i++) {
                        StickerView newSticker = null;
                        // File stickers keep both their resId and their file, while resource
                        // stickers pass a null file to StickerView.
                        if (stickerInfoList[i].isFile) {
                            // File stickers without a path are skipped silently
                            if (stickerInfoList[i].file == null) {
                                continue;
                            }
                            decodedBitmap = BitmapLoader.decodeFile(stickerInfoList[i].file, 1024);
                            if (decodedBitmap != null) {
                                newSticker = new StickerView(activity, decodedBitmap, null, StickerManager.this.removeIcon, StickerManager.this.scaleIcon, stickerInfoList[i].resId, stickerInfoList[i].file);
                            }
                        } else {
                            decodedBitmap = BitmapLoader.decodeResource(activity.getResources(), stickerInfoList[i].resId, 1024);
                            if (decodedBitmap != null) {
                                newSticker = new StickerView(activity, decodedBitmap, null, StickerManager.this.removeIcon, StickerManager.this.scaleIcon, stickerInfoList[i].resId, null);
                            }
                        }
                        if (newSticker != null) {
                            // Each sticker gets its own bring-to-front listener, and all of them
                            // target the same container.
                            newSticker.setTextAndStickerSelectedListner(StickerManager.createBringToFrontListener(stickerContainer));
                            newSticker.setStickerViewEditModeListener(StickerManager.this.editModeListener);
                            stickerContainer.addView(newSticker);
                        } else {
                            // A failed decode shows one toast per failed sticker, and the loop
                            // goes on to the next entry.
                            Toast.makeText(activity, activity.getString(R.string.sticker_loading_error_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                    FragmentManager manager = activity.getFragmentManager();
                    // The field can be null here, so the fragment is looked up by its tag before
                    // being hidden.
                    if (StickerManager.this.fragment == null) {
                        StickerManager.this.fragment = (StickerFragment) manager.findFragmentByTag("myStickerFragmentTag");
                    }
                    manager.beginTransaction().hide(StickerManager.this.fragment).commit();
                }
            };
        }
        return this.callback;
    }

    public void showStickers(Activity activity, ViewGroup stickerContainer, int containerLayoutId, StickerView.EditModeListener stickerViewEditModeListener) {
        if (activity != null && stickerContainer != null) {
            FragmentManager manager = activity.getFragmentManager();
            // Each call looks the fragment up again by tag, so the field follows what the fragment
            // manager currently holds.
            this.fragment = (StickerFragment) manager.findFragmentByTag("myStickerFragmentTag");
            if (this.fragment == null) {
                this.fragment = new StickerFragment();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.add(containerLayoutId, this.fragment, "myStickerFragmentTag");
                fragmentTransaction.commit();
                // The edit-mode listener is stored only when the fragment is first created, so on
                // later calls the argument is ignored.
                this.editModeListener = stickerViewEditModeListener;
                this.fragment.setCallback(createCallback(activity, stickerContainer));
            } else {
                activity.getFragmentManager().beginTransaction().show(this.fragment).commit();
            }
            // The count is refreshed on every show, both after creating the fragment and after
            // showing an existing one.
            this.fragment.setStickerCount(countStickers(stickerContainer));
        }
    }

    /**
     * Returns true only when a fragment exists and is visible; back handling is then passed to
     * the fragment.
     */
    public boolean dismissIfShowing() {
        if (this.fragment == null || !this.fragment.isVisible()) {
            return false;
        }
        // The fragment handles the back press itself, and true tells the caller the press was
        // consumed.
        this.fragment.onBackPressed();
        return true;
    }

    /**
     * Does nothing when no tagged fragment exists; otherwise the found fragment is hidden and gets
     * the callback again.
     */
    public void reattachStickers(Activity activity, ViewGroup stickerContainer) {
        if (activity != null && stickerContainer != null) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            this.fragment = (StickerFragment) fragmentManager.findFragmentByTag("myStickerFragmentTag");
            if (this.fragment != null) {
                fragmentManager.beginTransaction().hide(this.fragment).commit();
                // Because the callback is cached, a manager that already built one hands back that
                // earlier callback and ignores the arguments given here.
                this.fragment.setCallback(createCallback(activity, stickerContainer));
            }
        }
    }
}
