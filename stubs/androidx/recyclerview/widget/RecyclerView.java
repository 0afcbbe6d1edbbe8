// Stand-in for androidx.recyclerview's RecyclerView (androidx is not served here): only what the
// project's code calls. It lays its holders' views out one under another, without recycling.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    Adapter mAdapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        adapter.mRecyclerView = this;
        fill();
    }

    void fill() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            // Builds a fresh holder for every item with view type 0, unlike RecyclerView, which
            // recycles holders and asks getItemViewType.
            ViewHolder holder = mAdapter.onCreateViewHolder(this, 0);
            mAdapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null)
                mRecyclerView.fill();
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
