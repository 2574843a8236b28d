/*
 * Builds the main grid of feature cards and reports taps on them to a FuncSelectListener. After
 * inflation, MainConfig decides the column count, the item list, the spacing and the adapter's
 * singleColumn flag. MainFuncAdapter picks one of three card layouts per item. An item of type 12
 * becomes an endlessly paging ViewPager of three images. That pager is advanced every 1.5 s by
 * AutoScrollRunnable on a Handler shared by all instances. Attaching to the window restarts that
 * runnable and detaching removes it.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltador.appliances.DensityUtil;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.FaceFunctionModel;
import unnamed.FaceFunctionModel.FaceFunctionItem;
import unnamed.MainConfig;
import unnamed.ItemViewHolder;

public class MainFuncLayout extends FrameLayout implements BaseRecyclerAdapter.ItemClickListener {
    private FuncSelectListener callback;
    private MainFuncAdapter adapter;
    /**
     * A static field shared by every instance and by AutoScrollRunnable, so removing callbacks
     * here also stops runners posted by other layouts.
     */
    private static Handler handler = new Handler();

    public MainFuncLayout(Context context) {
        this(context, null);
    }

    public MainFuncLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainFuncLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setClipChildren(false);
        RecyclerView riView = (RecyclerView) findViewById(R.id.main_func_rv);
        GridLayoutManager funcLayoutManager;

        // When isSingleColumn is true, the grid gets three columns, the three-column items and the
        // top-row spacing, and the adapter's flag is set to false. Otherwise it gets two columns
        // and the flag is set to true. The adapter reads this flag to choose view types.
        if (MainConfig.getInstance().isSingleColumn()) {
            funcLayoutManager = new GridLayoutManager(getContext(), 3);
            adapter = new MainFuncAdapter(getContext(),
                    Arrays.asList(FaceFunctionModel.threeColumnItems));
            riView.addItemDecoration(new SpaceItemDecoration());
            adapter.setSingleColumn(false);
        } else {
            funcLayoutManager = new GridLayoutManager(getContext(), 2);
            adapter = new MainFuncAdapter(getContext(),
                    Arrays.asList(FaceFunctionModel.twoColumnItems));
            adapter.setSingleColumn(true);
        }

        riView.setLayoutManager(funcLayoutManager);
        // The layout itself receives the adapter's clicks and forwards them through onItemClick.
        adapter.setOnItemClickListener(this);
        riView.setClipChildren(false);
        riView.setAdapter(adapter);
        riView.setNestedScrollingEnabled(false);
        riView.setFocusableInTouchMode(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The runner exists only after a pager card has been bound, so on a first attach this
        // usually does nothing and bindItem starts it instead.
        if (adapter != null && adapter.autoScrollRunner != null) {
            adapter.autoScrollRunner.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (adapter != null && adapter.autoScrollRunner != null) {
            // Stops the pending 1.5 s step so the pager is not advanced while the layout is off
            // screen.
            handler.removeCallbacks(adapter.autoScrollRunner);
        }
        super.onDetachedFromWindow();
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Positions 0 to 2 form the first row of the three-column grid, so only those cards
            // get the 8 dp top offset.
            int position = parent.getChildAdapterPosition(view);
            // top spacing for the first row
            if (position < 3) outRect.top = DensityUtil.dp2px(view.getContext(), 8.0f);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (adapter == null) return;
        // Clicks without an item, or with no callback set, are dropped silently.
        FaceFunctionItem item = adapter.getItem(position);
        if (item == null) return;
        if (callback != null) callback.onFuncSelected(item);
    }

    public interface FuncSelectListener {
        void onFuncSelected(@NonNull FaceFunctionItem item);
    }

    public void setCallback(FuncSelectListener callback) {
        this.callback = callback;
    }

    /**
     * View types: 0 is the normal card, 1 is the single-column card, 2 is the auto-scrolling
     * pager. Type 2 is used only when singleColumn is false and type is 12.
     */
    public static class MainFuncAdapter extends BaseRecyclerAdapter<FaceFunctionItem> {
        /**
         * Created on the first bind of a pager card and never replaced, so it keeps driving the
         * first ViewPager it was given.
         */
        private AutoScrollRunnable autoScrollRunner;
        private int typeNormal = 0;
        private int typeSingle = 1;
        private int typePager = 2;

        public MainFuncAdapter(Context mContext, List<FaceFunctionItem> mData) {
            super(mContext, mData);
        }

        public void setSingleColumn(boolean singleColumn) {
            this.singleColumn = singleColumn;
        }

        private boolean singleColumn;

        @Override
        public int getItemViewType(int position) {
            // With the flag set, every item uses the single card layout, and the type 12 pager is
            // never shown.
            if (singleColumn) {
                return typeSingle;
            }
            return mDatas.get(position).type == 12 ? typePager : typeNormal;
        }

        @Override
        public int getItemLayoutId(int viewType) {
            if (viewType == typeNormal) {
                return R.layout.item_rv_main_func;
            } else if (viewType == typeSingle) {
                return R.layout.item_rv_main_func2;
            } else if (viewType == typePager) {
                return R.layout.item_rv_main_func_vp;
            }
            // Falls back to the normal card layout for any unknown view type.
            return R.layout.item_rv_main_func;
        }

        @Override
        public void bindItem(ItemViewHolder holder, int position, FaceFunctionItem item) {
            // Every layout except the pager contains the gradient, shadow, red-dot, text, icon, ad
            // and subscription views looked up below.
            if (getItemViewType(position) != typePager) {
                RoundRectGradientView gradientView = ((RoundRectGradientView)
                        holder.getView(R.id.main_func_gradient_view));
                LinearLayout linearLayout = (LinearLayout)
                        holder.getView(R.id.layout_shadow);

                ImageView imageView = (ImageView) holder.getView(R.id.red_dot_view);
                if (item.showRedDot) {
                    imageView.setVisibility(View.VISIBLE);
                }

                ViewGroup layout = (ViewGroup) holder.getView(R.id.main_func_llyt);
                // Icon-only items draw their icon inside the gradient view with a gray shadow and
                // hide the text block. Other items fill the gradient view with the item's colour.
                if (item.isIconOnly()) {
                    gradientView.setImageResource(item.iconRes);
                    gradientView.setShadowColor(Color.GRAY);
                    layout.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                    gradientView.setGradientColor(item.gradientColor);
                }
                linearLayout.setBackgroundResource(item.backgroundRes);

                TextView textView = holder.getTextView(R.id.main_func_txt);
                textView.setText(item.text);

                ImageView img = holder.getImageView(R.id.main_func_img);
                img.setImageResource(item.iconRes);
                ImageView adImg = holder.getImageView(R.id.main_func_ad);
                // The ad badge shows only for type 5.
                adImg.setVisibility(item.type == 5 ? View.VISIBLE : View.GONE);

                ImageView subscription = holder.getImageView(R.id.main_func_subs);
                // Only single cards with showSubs swap the text and icon for the subscription
                // image. Every other bind restores text and icon, so recycled holders do not keep
                // a hidden state.
                if (getItemViewType(position) == typeSingle && item.showSubs) {
                    textView.setVisibility(View.GONE);
                    img.setVisibility(View.GONE);
                    subscription.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    img.setVisibility(View.VISIBLE);
                    subscription.setVisibility(View.GONE);
                }
            } else {
                ViewPager vpView = (ViewPager) holder.getView(R.id.main_func_vp_view);
                // Each bind installs a fresh pager adapter with its own three ImageViews.
                vpView.setAdapter(new ArtPagerAdapter(mContext));
                // Starting at 30000 leaves room to page backwards. Since 30000 % 3 is 0, the pager
                // opens on the first image.
                vpView.setCurrentItem(30000);
                if (autoScrollRunner == null) {
                    autoScrollRunner = new AutoScrollRunnable(vpView);
                    autoScrollRunner.start();
                }
            }
        }
    }

    /**
     * Advances a ViewPager by one page every 1500 ms. Each run reposts itself, so it keeps going
     * until the shared handler's callbacks for it are removed.
     */
    static class AutoScrollRunnable implements Runnable {
        private ViewPager pager;

        public AutoScrollRunnable(ViewPager pager) {
            this.pager = pager;
        }

        public void start() {
            if (handler == null) {
                handler = new Handler();
            }
            handler.removeCallbacks(null);
            // The first page change happens 1500 ms after start.
            handler.postDelayed(this, 1500);
        }

        @Override
        public void run() {
            // With a null pager the runnable stops reposting, which ends the cycle.
            if (pager != null) {
                int currentItem = pager.getCurrentItem();
                currentItem += 1;
                pager.setCurrentItem(currentItem);
                handler.postDelayed(this, 1500);
            }
        }
    }

    /**
     * Simulates an endless carousel over three ImageViews built once in the constructor. Every
     * pager position maps onto one of them by modulo.
     */
    public static class ArtPagerAdapter extends PagerAdapter {
        private List<ImageView> images = new ArrayList<>();

        private ArtPagerAdapter(Context context) {
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageResource(R.drawable.icon_art01);
            images.add(img);
            img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageResource(R.drawable.icon_art02);
            images.add(img);
            img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageResource(R.drawable.icon_art03);
            images.add(img);
        }

        @Override
        public int getCount() {
            // A count of Integer.MAX_VALUE lets the pager scroll forward practically without end.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the ImageView itself, so the page key and the page view are
            // the same object.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Position 30001 maps to index 1, and 30002 maps to index 2. Adjacent positions reuse
            // the same three views.
            position = position % images.size();
            ImageView img = images.get(position);

            try {
                // A reused ImageView may still be attached to a container from an earlier
                // position, and a view cannot have two parents. It is therefore detached before
                // being added.
                if (img != null && img.getParent() != null) {
                    ViewGroup group = (ViewGroup) img.getParent();
                    group.removeView(img);
                }
                container.addView(img);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
