/*
 * Backs a list of Person with person_item rows that show each name and load each icon through
 * UILUtils. Rows are recycled through a ViewHolder stored as the view's tag, so findViewById runs
 * only once per inflated row. The adapter keeps the given list by reference, so changes to that
 * list appear after the next refresh.
 */
package com.example.CustomView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.homepage_data.Person;
import com.example.honeycomb.R;
import com.xinbo.utils.UILUtils;

import java.util.List;

/**
 * @人界面的关注人物列表适配器
 */
public class PersonAdapter extends BaseAdapter {
	private List<Person> mPersons;
	private Context mContext;

	public PersonAdapter(List<Person> persons, Context context) {
		this.mPersons = persons;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mPersons.size();
	}

	@Override
	public Object getItem(int position) {
		return mPersons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items move in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.person_item, parent, false);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.textView1);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Person person = mPersons.get(position);
		holder.tv_nickname.setText(person.getName());
		UILUtils.displayImage(person.getIcon(), holder.icon);
		return convertView;
	}

	/**
	 * Static so that holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		TextView tv_nickname;// 名字
		ImageView icon;// 头像
	}
}
