/*
 * Base RecyclerView adapter that can place one fixed header view at position 0, ahead of a list of
 * items. With a header, the count grows by one, and position 0 gets view type -1 and a
 * HeaderHolder wrapping the header view. Every other position is shifted down by one before it is
 * handed to the subclass's bindItemViewHolder. Subclasses create and bind the item holders and can
 * report clicks through listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class HeaderRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemSelectListener<T> {
        void onItemClick(T selectedItem);
    }

    /**
     * Set only by the three-argument constructor, when headerView is non-null; the two-argument
     * constructor leaves it false.
     */
    public boolean hasHeader;
    private View headerView;

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<T> items;
    public ItemSelectListener<T> listener;

    public HeaderRecyclerAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public HeaderRecyclerAdapter(Context context, ArrayList<T> items, View headerView) {
        this.context=context;
        this.items=items;
        this.hasHeader=headerView!=null;
        this.headerView=headerView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       if (hasHeader) {
           // The header holder is never bound, and item positions are passed one lower, so with a
           // header position 3 binds items.get(2).
           if (getItemViewType(position)!=-1)
               bindItemViewHolder(holder,position-1);
       } else
           bindItemViewHolder(holder,position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so with a header the count is 1.
        int count=items!=null?items.size():0;
        if (hasHeader)
            return count+1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position==0)
            return -1;
        // The base class returns 0 here; a subclass that overrides this must avoid -1, which
        // onCreateViewHolder reserves for the header.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==-1)
            return new HeaderHolder(headerView);
        else
            return createItemViewHolder(parent,viewType);
    }

    public void setListener(ItemSelectListener<T> listener) {
        this.listener = listener;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
