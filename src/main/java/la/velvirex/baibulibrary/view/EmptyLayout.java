package la.velvirex.baibulibrary.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvirex.seller.R;

/**
 * The "nothing here" and "something went wrong" views of a list. Each is put beside the list (in
 * the list's parent) and set as the list's empty view, so it shows while the list has no rows.
 */
public class EmptyLayout {

	private final ListView mListView;
	private final View mEmptyView;
	private final View mErrorView;

	public EmptyLayout(Context context, ListView listView) {
		mListView = listView;
		LayoutInflater inflater = LayoutInflater.from(context);
		mEmptyView = inflater.inflate(R.layout.view_empty, null);
		mErrorView = inflater.inflate(R.layout.view_error, null);
	}

	public void setEmptyMessage(String message) {
		setEmptyMessage(message, R.id.textViewMessage);
	}

	/** Puts the message into the view with that id in the empty view (its text or its button). */
	public void setEmptyMessage(String message, int viewId) {
		TextView tv = (TextView) mEmptyView.findViewById(viewId);
		tv.setText(message);
		tv.setVisibility(View.VISIBLE);
	}

	public void setErrorMessage(String message) {
		((TextView) mErrorView.findViewById(R.id.textViewMessage)).setText(message);
	}

	public void setEmptyButtonClickListener(View.OnClickListener listener) {
		View button = mEmptyView.findViewById(R.id.buttonEmpty);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		mErrorView.findViewById(R.id.buttonError).setOnClickListener(listener);
	}

	public View getEmptyView() {
		return mEmptyView;
	}

	public void showEmpty() {
		show(mEmptyView, mErrorView);
	}

	public void showError() {
		show(mErrorView, mEmptyView);
	}

	private void show(View shown, View hidden) {
		hidden.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) mListView.getParent();
		if (parent != null && shown.getParent() == null) {
			parent.addView(shown, parent.indexOfChild(mListView) + 1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mListView.setEmptyView(shown);
	}
}
