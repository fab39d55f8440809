// Stand-in for com.aigestudio.wheelpicker's WheelPicker, written from this app's caller
// (ThreeLevelLinkageUtils): a single-choice ListView in place of the wheel. A tap on an item makes it
// the current one and reports it to the OnItemSelectedListener; new data keeps the current position
// when it still fits, else moves to the last item.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends ListView {

    private List<?> mData = new ArrayList<>();
    private int mCurrentItemPosition;
    private OnItemSelectedListener mOnItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentItemPosition = position;
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(WheelPicker.this, mData.get(position), position);
                }
            }
        });
    }

    public void setData(List<?> data) {
        mData = data;
        if (mCurrentItemPosition > data.size() - 1) {
            mCurrentItemPosition = Math.max(0, data.size() - 1);
        }
        setAdapter(new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_single_choice,
                new ArrayList<Object>(data)));
        showCurrent();
    }

    public List<?> getData() {
        return mData;
    }

    public void setSelectedItemPosition(int position) {
        mCurrentItemPosition = Math.max(0, Math.min(position, mData.size() - 1));
        showCurrent();
    }

    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    private void showCurrent() {
        if (!mData.isEmpty()) {
            setItemChecked(mCurrentItemPosition, true);
            setSelection(mCurrentItemPosition);
        }
    }
}
