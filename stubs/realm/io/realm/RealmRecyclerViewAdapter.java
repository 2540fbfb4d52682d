/*
 * Stand-in for Realm's android-adapters RealmRecyclerViewAdapter (not served here): a RecyclerView
 * adapter over a Realm collection that refreshes itself when the collection changes.
 */
package io.realm;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {

    private final boolean autoUpdate;
    private OrderedRealmCollection<T> adapterData;
    private final RealmChangeListener<RealmResults<T>> listener = results -> notifyDataSetChanged();

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
        // Listening starts here in the constructor, where Realm's adapter starts when attached to
        // a RecyclerView and stops when detached.
        listen(data);
    }

    @Override
    public int getItemCount() {
        return adapterData == null || !adapterData.isValid() ? 0 : adapterData.size();
    }

    public T getItem(int index) {
        return adapterData == null || index < 0 || index >= getItemCount() ? null : adapterData.get(index);
    }

    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    public void updateData(OrderedRealmCollection<T> data) {
        if (autoUpdate && adapterData instanceof RealmResults) ((RealmResults<T>) adapterData).removeChangeListener(listener);
        adapterData = data;
        listen(data);
        notifyDataSetChanged();
    }

    private void listen(OrderedRealmCollection<T> data) {
        if (autoUpdate && data instanceof RealmResults) ((RealmResults<T>) data).addChangeListener(listener);
    }
}
