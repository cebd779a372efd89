package com.bramerel.collage.musically.grid.stickerlibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.a.i;
import android.support.v4.a.m;
import android.support.v4.a.r;
import android.view.ViewGroup;
import android.widget.Toast;

import com.faceemoji.photobackground.R;
import com.bramerel.collage.musically.grid.bitmaps.BitmapLoader;
import com.bramerel.collage.musically.grid.canvas.CanvasEvent;
import com.bramerel.collage.musically.grid.canvas.CanvasEvents;
import com.bramerel.collage.musically.grid.canvas.CanvasItem;

/**
 * Adds stickers to a container through a tagged StickerFragment and keeps one shared callback and
 * icon pair.
 */
public class StickerManager {
    private static final String TAG = "g";
    StickerFragment.Callback callback;
    StickerFragment fragment;
    Bitmap removeIcon;
    private StickerView.EditModeListener editModeListener;
    Bitmap scaleIcon;

    /**
     * Selection raises the item above its siblings; plain canvas events are ignored.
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
                if (Build.VERSION.SDK_INT < 19) {
                    stickerContainer.requestLayout();
                }
            }
        };
    }

    /**
     * Only StickerView children are counted; other views in the container are ignored.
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
     * Returns null when either argument is null, and no callback is cached in that case.
     */
    StickerFragment.Callback createCallback(final i activity, final ViewGroup stickerContainer) {
        if (activity == null || stickerContainer == null) {
            return null;
        }
        // The callback is built once and cached, so later calls return it unchanged and it keeps
        // the activity and container it first captured.
        if (this.callback == null) {
            this.callback = new StickerFragment.Callback() {
                @Override
                public void onFinished() {
                    activity.f().a().b(StickerManager.this.fragment).c();
                }

                @Override
                public void onStickersLoaded(StickerInfo[] stickerInfoList) {
                    // Both icons are decoded once and shared by every sticker added afterwards.
                    if (StickerManager.this.removeIcon == null) {
                        StickerManager.this.removeIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.remove_text);
                    }
                    if (StickerManager.this.scaleIcon == null) {
                        StickerManager.this.scaleIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.scale_text);
                    }
                    Bitmap decodedBitmap = null;
                    int length2 = stickerInfoList.length;
                    for (int i = 0; i < length2; i++) {
                        StickerView newSticker = null;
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
                            newSticker.setTextAndStickerSelectedListner(StickerManager.createBringToFrontListener(stickerContainer));
                            newSticker.setStickerViewEditModeListener(StickerManager.this.editModeListener);
                            stickerContainer.addView(newSticker);
                        } else {
                            // A failed decode shows one toast for that sticker and the loop goes
                            // on with the rest.
                            Toast.makeText(activity, activity.getString(R.string.sticker_loading_error_message), 0).show();
                        }
                    }
                    m manager = activity.f();
                    // The field may still be null here, so the fragment is looked up by the same
                    // tag that showStickers registers.
                    if (StickerManager.this.fragment == null) {
                        StickerManager.this.fragment = (StickerFragment) manager.a("myStickerFragmentTag");
                    }
                    manager.a().b(StickerManager.this.fragment).c();
                }
            };
        }
        return this.callback;
    }

    public void showStickers(i activity, ViewGroup stickerContainer, int containerLayoutId, StickerView.EditModeListener stickerViewEditModeListener) {
        if (activity != null && stickerContainer != null) {
            m manager = activity.f();
            this.fragment = (StickerFragment) manager.a("myStickerFragmentTag");
            if (this.fragment == null) {
                this.fragment = new StickerFragment();
                r fragmentTransaction = manager.a();
                fragmentTransaction.a(containerLayoutId, this.fragment, "myStickerFragmentTag");
                fragmentTransaction.c();
                // The edit-mode listener is only taken when the fragment is newly created; when an
                // existing fragment is reused, the earlier listener stays.
                this.editModeListener = stickerViewEditModeListener;
                this.fragment.setCallback(createCallback(activity, stickerContainer));
            } else {
                activity.f().a().c(this.fragment).c();
            }
            // The count is refreshed on every call, whether the fragment was created or reused.
            this.fragment.setStickerCount(countStickers(stickerContainer));
        }
    }

    /**
     * Returns true only when a fragment exists and k() is true; back handling is then passed to
     * the fragment.
     */
    public boolean dismissIfShowing() {
        if (this.fragment == null || !this.fragment.k()) {
            return false;
        }
        this.fragment.onBackPressed();
        return true;
    }

    /**
     * Does nothing when no fragment is registered under the tag.
     */
    public void reattachStickers(i activity, ViewGroup stickerContainer) {
        if (activity != null && stickerContainer != null) {
            m fragmentManager = activity.f();
            this.fragment = (StickerFragment) fragmentManager.a("myStickerFragmentTag");
            if (this.fragment != null) {
                fragmentManager.a().b(this.fragment).c();
                // Because the callback is cached, this binds the first-created callback rather
                // than one for these arguments.
                this.fragment.setCallback(createCallback(activity, stickerContainer));
            }
        }
    }
}
