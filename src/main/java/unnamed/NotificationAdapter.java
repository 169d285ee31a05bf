/*
 * Binds a JSONArray of notification objects to a ListView. The count is the array length, each
 * row's id is its position, and getView() fills a row_notification layout from each object's
 * message and date fields.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvevel.policy.R;

import org.json.JSONArray;
import org.json.JSONObject;

// Dashboard's list: a row per notification with its message and date.
public class NotificationAdapter extends BaseAdapter {
    public Context context;
    public JSONArray list;

    public NotificationAdapter(Context context, JSONArray list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject gives null instead of throwing when the entry at that position is not an
        // object.
        return list.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has no recycled view to hand back; a reused row
            // just has its texts overwritten.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false);
        }
        // optString gives "" for a missing key, so a notification without a date shows an empty
        // date.
        JSONObject item = list.optJSONObject(position);
        ((TextView) convertView.findViewById(R.id.txtmessage)).setText(item.optString("message"));
        ((TextView) convertView.findViewById(R.id.txtdate)).setText(item.optString("date"));
        return convertView;
    }
}
