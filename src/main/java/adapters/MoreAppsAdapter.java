/*
 * Feeds a RecyclerView from a fixed list of AppItem. Each bound cell shows the name, loads the
 * icon through Glide and opens the item's store link when tapped.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import common.AppItem;
import lockscreen.zipper.MainActivity;
import lockscreen.zipper.R;

/**
 * A cell per app with its icon and name; a tap opens its store page. Icons are URLs for a list
 * from the server and asset paths for the built-in one.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.Holder> {

    /**
     * Kept by reference; getItemCount reads its size on each call.
     */
    List<AppItem> apps;
    /**
     * Decides how each icon string becomes a Glide source.
     */
    boolean fromServer;

    public MoreAppsAdapter(List<AppItem> apps, boolean fromServer) {
        this.apps = apps;
        this.fromServer = fromServer;
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here, since RecyclerView adds the cell itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final AppItem app = apps.get(position);
        holder.name.setText(app.name);
        String icon = fromServer ? app.icon : "file:///android_asset/" + app.icon;
        Glide.with(holder.icon).load(icon).into(holder.icon);
        // Set again on every bind because holders are recycled, and it captures the item bound at
        // this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openStore(app.link, v.getContext());
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
