/*
 * RecyclerView adapter for a reorderable list of keybean rows, each with a title, good and bad
 * counts, a rounded image and buttons for good and bad votes. onBindViewHolder fills the row,
 * plays a short vote animation when the item's flags ask for one, and passes taps to the two
 * listeners set from outside. onItemMove reorders entries in the items list during a drag, and the
 * view holder tints itself while it is being dragged. The list passed in is kept by reference, so
 * the caller and the adapter see the same order.
 */
package midato.cn.activity.adpter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import midato.cn.R;
import midato.cn.activity.Common;
import midato.cn.activity.bean.keybean;
import midato.cn.activity.bean.keybean_cick;
import midato.cn.helper.DragItemTouchHelper;

public class KeyAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        DragItemTouchHelper.MoveHelperAdapter {
    /**
     * Rebuilt on every bind, with gif playback on, centre crop and a corner radius of 100.
     */
    ImageOptions imageOptions;
    private OnStartDragListener mDragStartListener = null;
    /**
     * Set by the constructors to the caller's list; onItemMove reorders it in place.
     */
    private List<keybean> items = new ArrayList<keybean>();
    private int animation_type = 0;
    private boolean on_attach = true;
    private int lastPosition = -1;
    private Context ctx;
    /**
     * Receives good and bad button taps; it must be set before the first tap, as it is called
     * without a null check.
     */
    private OnClickListener mOnClickListener;
    /**
     * Receives taps on a whole row, with the item and its current position; it must likewise be
     * set before a tap.
     */
    private OnItemClickListener mOnItemClickListener;

    public KeyAdapter(Context context, List<keybean> items) {
        this.items = items;
        ctx = context;
    }

    public KeyAdapter(Context context, List<keybean> items, int animation_type) {
        this.items = items;
        ctx = context;
        this.animation_type = animation_type;
    }

    /* ItemClickListener */

    public interface OnClickListener {
        void onClick(View view);
    }

    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, keybean obj, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setDragListener(OnStartDragListener dragListener) {
        this.mDragStartListener = dragListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the key_item layout, so viewType is not looked at.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.key_item, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder viewHolder = (OriginalViewHolder) holder;
            imageOptions = new ImageOptions.Builder()
                    .setIgnoreGif(false)//不忽略gif图
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setRadius(100)
                    .build();
            //给TextView赋值（标题，好，坏）
            final keybean p = items.get(position);
            viewHolder.name.setText(p.Productbiaoti);
            viewHolder.bad.setText(p.bad);
            viewHolder.good.setText(p.good);
            // The item's image path is appended to Common.appser to form the address to load.
            x.image().bind(viewHolder.img, Common.appser + p.Productimg, imageOptions);
            // p is the item this row shows; its position is read at click time, since a drag moves
            // the row without binding it again.
            viewHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, p, viewHolder.getAdapterPosition());
                }
            });
            //点赞动画
            final Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.applaud_animation);
            // A flag value of 1 shows zan1, plays the applaud animation on it and hides it again
            // 1000 ms later; any other value leaves zan1 as it was.
            if(p.getIsclick_good_anim() == 1){
                viewHolder.zan1.setVisibility(View.VISIBLE);
                viewHolder.zan1.startAnimation(animation);
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        viewHolder.zan1.setVisibility(View.GONE);
                    }
                };
                handler.postDelayed(runnable, 1000);
            }
            // The bad flag follows the same steps with bian1, and both use the one Animation
            // loaded above.
            if(p.getIsclick_bad_anim() == 1){
                viewHolder.bian1.setVisibility(View.VISIBLE);
                viewHolder.bian1.startAnimation(animation);
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        viewHolder.bian1.setVisibility(View.GONE);
                    }
                };
                handler.postDelayed(runnable, 1000);
            }
            // Good and bad clicks share one OnClickListener; the keybean_cick tag carries the row's
            // current position as a string and type "good" or "bad" so the listener can tell them
            // apart.
            viewHolder.goodimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keybean_cick tag=new keybean_cick();
                    // getAdapterPosition returns -1 (NO_POSITION) while the row is being removed
                    // or has not been laid out yet, and the string then reads "-1".
                    tag.position=viewHolder.getAdapterPosition()+"";
                    tag.type="good";
                    view.setTag(tag);
                    mOnClickListener.onClick(view);
                }
            });
            viewHolder.badimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    keybean_cick tag=new keybean_cick();
                    tag.position=viewHolder.getAdapterPosition()+"";
                    tag.type="bad";
                    view.setTag(tag);
                    mOnClickListener.onClick(view);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so items the caller adds or removes show only after a
        // matching notify call.
        return items.size();
    }

    /**
     * Holds the row's views, found once per inflated row, and implements the drag helper's touch
     * callbacks for highlighting.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder implements DragItemTouchHelper.TouchViewHolder {
        public TextView name;
        public TextView bad;
        public TextView good;
        public ImageView img;
        public ImageView goodimg;
        public LinearLayout parent;
        public ImageView badimg;
        public TextView zan1;
        public TextView bian1;

        public OriginalViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            bad = (TextView) v.findViewById(R.id.bad);
            good = (TextView) v.findViewById(R.id.good);
            parent = (LinearLayout) v.findViewById(R.id.parent);
            img = (ImageView) v.findViewById(R.id.img);
            goodimg=(ImageView)v.findViewById(R.id.goodimg);
            badimg=(ImageView)v.findViewById(R.id.badimg);
            zan1=(TextView)v.findViewById(R.id.zan1);
            bian1=(TextView)v.findViewById(R.id.bian1);
        }

        /**
         * Tints the row grey_5 while it is picked up for dragging.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_5));
        }

        @Override
        public void onItemClear() {
            // A fully transparent colour clears the drag highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Overide for implement draggable listview
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Positions are expected to be next to each other: swapping 2 and 3 gives the same order
        // as moving one item, but a swap for a jump from 1 to 4 would also send item 4 to slot 1.
        Collections.swap(items, fromPosition, toPosition);
        // notifyItemMoved lets the view animate the move without binding the rows again.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The first scroll state change of any kind clears on_attach, and nothing here
                // sets it back.
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Callback type for asking a host to start dragging a given holder.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder holder);
    }
}
