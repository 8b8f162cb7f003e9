/*
 * Shows songs as title and length rows and narrows them by a case-insensitive search on the title.
 * The filter copies the song list when first requested, matches against that copy off the main
 * thread, and then replaces the adapter's contents with the matches.
 */
package app.songlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.alarm.ui.Song;

import com.garmerel.neonalarm.free.R;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends ArrayAdapter<Song> {

    private ArrayList<Song> songs;
    private Filter filter;

    public SongListAdapter(Context context, ArrayList<Song> songs) {
        super(context, 0, songs);
        this.songs = songs;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so its snapshot holds the songs present at the first call;
        // songs added later are not searched.
        if (filter == null)
            filter = new SongFilter(songs);
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Song song = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // A recycled row keeps its inflated layout and only gets new text.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.song_list_item, parent, false);
        }

        final TextView title = convertView.findViewById(R.id.song_list_tittle);
        final TextView length = convertView.findViewById(R.id.song_list_length);

        title.setText(song.getTitle());
        length.setText(song.getLength());

        return convertView;
    }

    private class SongFilter extends Filter {

        private ArrayList<Song> allSongs = new ArrayList<Song>();

        public SongFilter(List<Song> songs) {
            synchronized (this) {
                this.allSongs.addAll(songs);
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String search = constraint == null ? null : constraint.toString().toLowerCase();

            FilterResults result = new FilterResults();
            // A null or empty constraint returns the full snapshot, so clearing the search
            // restores every song.
            if (search == null || search.length() == 0) {
                synchronized (this) {
                    result.values = allSongs;
                    result.count = allSongs.size();
                }
            } else {
                ArrayList<Song> resultList = new ArrayList<Song>();
                // Substring match on the lower-cased title: search "ab" finds "Cab Ride".
                for (Song song : allSongs) {
                    if (song.getTitle().toLowerCase().contains(search))
                        resultList.add(song);
                }
                result.count = resultList.size();
                result.values = resultList;
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after performFiltering; clear and addAll rewrite the
            // adapter's list, while the snapshot stays untouched because it is a separate copy.
            ArrayList<Song> newSongs = (ArrayList<Song>) results.values;
            notifyDataSetChanged();
            clear();
            addAll(newSongs);
            notifyDataSetInvalidated();
        }
    }
}
