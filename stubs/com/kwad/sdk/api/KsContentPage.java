// Stand-in for the Kuaishou content SDK's KsContentPage, which no registry serves: a short-video
// feed of a few items made from the scene's position id, shown one at a time by its fragment. The
// item shown plays (a timer of the item's length) while the fragment is resumed and on the screen,
// and then plays again from the start; a tap pauses or resumes it, "下一个" shows the next item. Its listeners
// hear the page entering, resuming, pausing and leaving, and the video starting, pausing,
// resuming and completing.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Kuaishou SDK, whose content page plays real short videos from its service, this stub
 * plays no media. Each of its ITEM_COUNT items is only a timer that runs for durationMillis, and
 * the play and page callbacks follow that timer. onVideoPlayError is never called here, because
 * nothing can fail to play.
 */
public class KsContentPage {
    /** How many items a page holds. */
    static final int ITEM_COUNT = 5;

    private final List<ContentItem> items = new ArrayList<>();
    private PageListener pageListener;
    private VideoListener videoListener;
    private KsShareListener shareListener;
    private boolean addSubEnable = true;
    private ContentFragment fragment;

    KsContentPage(KsScene scene) {
        for (int i = 0; i < ITEM_COUNT; i++) {
            ContentItem item = new ContentItem();
            item.id = String.valueOf(scene.getPosId() * 100 + i + 1);
            item.position = i;
            items.add(item);
        }
    }

    public Fragment getFragment() {
        if (fragment == null) {
            fragment = new ContentFragment();
            fragment.page = this;
        }
        return fragment;
    }

    /** Whether the page offers following the item's author. */
    public void setAddSubEnable(boolean enable) {
        addSubEnable = enable;
        if (fragment != null) {
            fragment.render();
        }
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setShareListener(KsShareListener listener) {
        shareListener = listener;
    }

    /** An item's play length: 15 to 30 s. */
    static long durationMillis(ContentItem item) {
        return 15000 + 5000L * (item.position % 4);
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    public interface KsShareListener {
        void onClickShareButton(String requestData);
    }

    public static class ContentItem {
        public String id;
        public int position;
    }

    /** Shows the page's current item and plays it. */
    public static class ContentFragment extends Fragment {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable completion = new Runnable() {
            @Override
            public void run() {
                complete();
            }
        };
        KsContentPage page;
        private int current;
        private boolean entered;
        private boolean playing;
        private boolean userPaused;
        private boolean following;
        private long playedMillis;
        private long playStartUptime;
        private TextView title;
        private TextView status;
        private Button follow;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            root.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePause();
                }
            });
            LinearLayout middle = new LinearLayout(inflater.getContext());
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setGravity(Gravity.CENTER);
            title = text(middle, 22);
            status = text(middle, 16);
            root.addView(middle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout bar = new LinearLayout(inflater.getContext());
            bar.setGravity(Gravity.CENTER);
            button(bar, "分享").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
            follow = button(bar, "关注");
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    following = !following;
                    render();
                }
            });
            button(bar, "下一个").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (page != null) {
                        show((current + 1) % page.items.size());
                    }
                }
            });
            root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // Like a player whose surface goes away, the video pauses while the page is off the
            // screen, and goes on when it is back.
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (page != null && entered && isResumed() && !playing && !userPaused) {
                        play();
                        if (page.videoListener != null) {
                            page.videoListener.onVideoPlayResume(item());
                        }
                        render();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (page != null && playing) {
                        halt();
                        if (page.videoListener != null) {
                            page.videoListener.onVideoPlayPaused(item());
                        }
                        render();
                    }
                }
            });
            render();
            return root;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (page == null) {
                return;
            }
            if (!entered) {
                show(current);
                return;
            }
            if (page.pageListener != null) {
                page.pageListener.onPageResume(item());
            }
            if (!userPaused && getView() != null && getView().isAttachedToWindow()) {
                play();
                if (page.videoListener != null) {
                    page.videoListener.onVideoPlayResume(item());
                }
            }
            render();
        }

        @Override
        public void onPause() {
            super.onPause();
            if (page == null || !entered) {
                return;
            }
            if (playing) {
                halt();
                if (page.videoListener != null) {
                    page.videoListener.onVideoPlayPaused(item());
                }
            }
            if (page.pageListener != null) {
                page.pageListener.onPagePause(item());
            }
            render();
        }

        private ContentItem item() {
            return page.items.get(current);
        }

        /** Leaves the item shown and plays the one at {@code index} from its start. */
        private void show(int index) {
            if (entered) {
                halt();
                if (page.pageListener != null) {
                    page.pageListener.onPageLeave(item());
                }
            }
            current = index;
            entered = true;
            userPaused = false;
            following = false;
            if (page.pageListener != null) {
                page.pageListener.onPageEnter(item());
                page.pageListener.onPageResume(item());
            }
            start();
        }

        private void start() {
            playedMillis = 0;
            play();
            if (page.videoListener != null) {
                page.videoListener.onVideoPlayStart(item());
            }
            render();
        }

        private void play() {
            playing = true;
            playStartUptime = SystemClock.uptimeMillis();
            handler.postDelayed(completion, durationMillis(item()) - playedMillis);
        }

        private void halt() {
            if (playing) {
                playedMillis += SystemClock.uptimeMillis() - playStartUptime;
                playing = false;
            }
            handler.removeCallbacks(completion);
        }

        private void complete() {
            halt();
            if (page.videoListener != null) {
                page.videoListener.onVideoPlayCompleted(item());
            }
            // Short videos loop: the same item plays again.
            if (isResumed()) {
                start();
            }
        }

        private void togglePause() {
            if (page == null || !entered || !isResumed()) {
                return;
            }
            if (playing) {
                userPaused = true;
                halt();
                if (page.videoListener != null) {
                    page.videoListener.onVideoPlayPaused(item());
                }
            } else {
                userPaused = false;
                play();
                if (page.videoListener != null) {
                    page.videoListener.onVideoPlayResume(item());
                }
            }
            render();
        }

        private void share() {
            if (page != null && entered && page.shareListener != null) {
                page.shareListener.onClickShareButton("{\"photoId\":\"" + item().id + "\",\"position\":"
                        + item().position + "}");
            }
        }

        void render() {
            if (title == null || page == null) {
                return;
            }
            ContentItem item = item();
            title.setText("短视频 " + (item.position + 1) + "/" + page.items.size() + "\n#" + item.id);
            status.setText((playing ? "播放中" : "已暂停") + " · " + durationMillis(item) / 1000 + "秒");
            follow.setVisibility(page.addSubEnable ? View.VISIBLE : View.GONE);
            follow.setText(following ? "已关注" : "关注");
        }

        private static TextView text(LinearLayout parent, int sp) {
            TextView view = new TextView(parent.getContext());
            view.setTextColor(Color.WHITE);
            view.setTextSize(sp);
            view.setGravity(Gravity.CENTER);
            view.setPadding(16, 16, 16, 16);
            parent.addView(view);
            return view;
        }

        private static Button button(LinearLayout parent, String label) {
            Button view = new Button(parent.getContext());
            view.setText(label);
            parent.addView(view);
            return view;
        }
    }
}
