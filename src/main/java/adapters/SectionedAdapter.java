package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * List adapter whose rows fall into titled sections. Each row is built by getView(position,
 * convertView); the first row of a section is then told to show its section header.
 */
public abstract class SectionedAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Shows or hides the header part of a row; first is true for the first row of its section.
     */
    public abstract void bindSectionHeader(View view, int position, boolean first);

    /**
     * Fills a header view that stands apart from the rows with the title of the position's section.
     */
    public abstract void bindHeader(View header, int position);

    public abstract View getView(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getView(position, convertView);
        bindSectionHeader(view, position, position == getPositionForSection(getSectionForPosition(position)));
        return view;
    }
}
