/*
 * Binds a list of customized form fields to rows holding a label, an input box, an arrow icon and
 * a required-field star, and writes user edits back into the same DataBean objects so getData
 * returns the edited list. Types 1, 2, 3 and any unlisted type stay keyboard-editable, and a
 * single shared TextWatcher follows whichever box has focus, writing into the row held in
 * curPosition. Types 4, 5, 6, 8, 9 and 10 are made unfocusable, so a tap reaches onClick instead.
 * onClick opens a time picker or the one shared popup list, stores the choice and calls
 * notifyItemChanged so onBindViewHolder redraws the row.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.bean.CustomizedField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerRvAdapter extends RecyclerView.Adapter<CustomerRvAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private static final String TAG = "CustomerRvAdapter";
    private LayoutInflater mInflater;
    List<CustomizedField.DataBean> mList;
    FxAdapter fxAdapter;
    ListView lv2;
    PopupWindow popupWindow2;
    View contentView2;
    TimePickerView pvTime;
    TzzdAdapter tzzdAdapter;
    ListView lv;
    PopupWindow popupWindow;
    View contentView;
    /**
     * Each format matches the picker columns enabled in onClick: daySdf for type 4, hourSdf for
     * type 5 and dayHourSdf for type 6, so a type 4 pick is stored as yyyy-MM-dd text.
     */
    SimpleDateFormat hourSdf = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat daySdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dayHourSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Row that the shared textWatcher writes into. It is set when an EditText gains focus, by touch
     * or by the keyboard's next action, as the watcher is attached.
     */
    private int curPosition;

    /**
     * Builds the dialog_tz popup and its list once; every later type 8, 9 or 10 tap swaps the
     * list's adapter and item listener rather than creating a new window. The final true makes the
     * popup focusable while it is open.
     */
    public CustomerRvAdapter(Context mContext, List<CustomizedField.DataBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_tz, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lv = contentView.findViewById(R.id.lv);


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.customized_item, parent, false);
        return new ViewHolder(view);
    }

    // Writes the typed text back into the field at the last touched position
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            mList.get(curPosition).setValue(s.toString());
        }
    };

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (mList.isEmpty()) {
            return;
        }

        Log.d(TAG, "onBindViewHolder: position = " + position);

        CustomizedField.DataBean item = mList.get(position);

        String value = item.getValue();

        // An empty value clears the box so a recycled row does not keep an earlier row's text;
        // type 8 shows the stored text unchanged, and types 10 and 9 transform it first.
        if (!StringUtil.isNotEmpty2(value)) {
            holder.edit.setText("");
        }else if ("8".equals(item.getType())){
            holder.edit.setText(item.getValue());
        } else if ("10".equals(item.getType())) {
            // Type 10 stores an option key but shows that option's name. Only this field's own
            // options are scanned, and a key matching none of them shows nothing.
            holder.edit.setText("");
            // The loop does not stop at the first match, so if several options share the key, the
            // last one's name is shown.
            for (int j = 0; j < item.getOptionValue().size(); j++) {
                if (value.equals(item.getOptionValue().get(j).getOptionKey())) {
                    holder.edit.setText(item.getOptionValue().get(j).getName());
                }
            }

        } else if ("9".equals(item.getType())) {
            // Comma-separated values are rewritten in the bean itself with the ";" separator that
            // the multi-select popup writes, so "A,B" is stored and shown as "A;B".
            if (StringUtil.isNotEmpty2(item.getValue())) {
                item.setValue(item.getValue().replace(",",";"));
            }
            holder.edit.setText(item.getValue());
        } else {
            holder.edit.setText(value);
        }

        holder.name.setText(item.getName());
        // onClick reads this tag back to find the bean and the row to refresh.
        holder.edit.setTag(position);
        holder.edit.setOnClickListener(this);
        // Keyboard types get an input class and no arrow; picker types get the arrow and lose
        // focus, so taps go to onClick instead of opening a keyboard.
        switch (item.getType()) {
            case "1":
                missArrow(holder.jt, holder.edit);
                holder.edit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "2":
                missArrow(holder.jt, holder.edit);
                holder.edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case "3":
                missArrow(holder.jt, holder.edit);
                holder.edit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case "4":
                displayArrow(holder.jt, holder.edit);
                holder.edit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "5":
                displayArrow(holder.jt, holder.edit);
                holder.edit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "6":
                displayArrow(holder.jt, holder.edit);
                holder.edit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "8":
                displayArrow(holder.jt, holder.edit);
                holder.edit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "9":
                displayArrow(holder.jt, holder.edit);
                holder.edit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "10":
                displayArrow(holder.jt, holder.edit);
                holder.edit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default:
                missArrow(holder.jt, holder.edit);
                holder.edit.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // Records the row on finger lift before requesting focus, so the focus listener sees the
        // right position; returning false lets the EditText still handle the touch, including its
        // click.
        holder.edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    curPosition = position;
                    ((EditText)v).requestFocus();
                }
                return false;
            }
        });

        // Adding and removing the watcher on focus keeps it on at most one EditText at a time, and
        // the row gaining focus becomes the one it writes into.
        holder.edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final EditText editText = (EditText) v;
                Log.d(TAG, "onFocusChange: curPosition = " + curPosition);
                Log.d(TAG, "onFocusChange: hasFocus = " + hasFocus);
                // position is the one captured when this listener was set; every bind replaces the
                // listener, so it matches the holder's current row.
                if (hasFocus) {
                    curPosition = position;
                    editText.addTextChangedListener(textWatcher);
                } else {
                    editText.removeTextChangedListener(textWatcher);
                }
            }
        });

        // INVISIBLE rather than GONE keeps the star's space in the layout for optional fields too.
        if ("1".equals(item.getRequired())) {
            holder.xinghao.setVisibility(View.VISIBLE);
        } else {
            holder.xinghao.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the row's views once per inflated row so each bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private EditText edit;
        private ImageView jt;
        private ConstraintLayout rela;
        private ImageView xinghao;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            edit = view.findViewById(R.id.edit);
            jt = view.findViewById(R.id.jt);
            rela = view.findViewById(R.id.rela);
            xinghao = view.findViewById(R.id.xinghao);

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Only types 4, 5, 6, 8, 9 and 10 have cases; any other type does nothing here. The callbacks
     * capture position, so each one writes into the row that was tapped.
     */
    @Override
    public void onClick(View v) {
        int position;
        position = (int) v.getTag();
        if (v.getId() == R.id.edit) {
            switch (mList.get((Integer) v.getTag()).getType()) {
                case "4":
                    // Each tap builds a new picker; the first three column flags are on and the
                    // last three off, matching the daySdf text stored.
                    pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // Stores the formatted text, then notifyItemChanged rebinds the row so
                            // the box shows it.
                            mList.get(position).setValue(daySdf.format(date));
                            notifyItemChanged(position);
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).setContentTextSize(18).build();
                    pvTime.show();
                    break;
                case "5":
                    pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            mList.get(position).setValue(hourSdf.format(date));
                            notifyItemChanged(position);
                        }
                    }).setType(new boolean[]{false, false, false, true, true, true}).setContentTextSize(18).build();
                    pvTime.show();
                    break;
                case "6":
                    pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            mList.get(position).setValue(dayHourSdf.format(date));
                            notifyItemChanged(position);
                        }
                    }).setType(new boolean[]{true, true, true, true, true, true}).setContentTextSize(18).build();
                    pvTime.show();
                    break;
                case "8":
                    tzzdAdapter = new TzzdAdapter(mContext, mList.get(position).getOptionValue());
                    lv.setAdapter(tzzdAdapter);
                    // An open popup is not shown again, but the adapter and listener are still
                    // replaced, so the open list switches to this field.
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAsDropDown(v, -SmartUtil.dp2px(0), 0);
                    }

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // Type 8 stores the option's display name itself, unlike type 10,
                            // which stores the key; the popup closes after one pick.
                            mList.get(position).setValue(mList.get(position).getOptionValue().get(pos).getName());
                            notifyItemChanged(position);
                            popupWindow.dismiss();
                        }
                    });

                    break;
                case "9":
                    fxAdapter = new FxAdapter(mContext, mList.get(position).getOptionValue());
                    lv.setAdapter(fxAdapter);

                    if (!popupWindow.isShowing()) {
                        popupWindow.showAsDropDown(v, -SmartUtil.dp2px(0), 0);
                    }

                    // Multi-select: toggle the option and rebuild the ";"-joined value
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // Flag 0 means unselected; any other value turns to 0 on tap, and only
                            // 1 counts as selected when the value is rebuilt.
                            if (mList.get(position).getOptionValue().get(pos).getFlag() == 0) {
                                mList.get(position).getOptionValue().get(pos).setFlag(1);
                                fxAdapter.notifyDataSetChanged();
                            } else {
                                mList.get(position).getOptionValue().get(pos).setFlag(0);
                                fxAdapter.notifyDataSetChanged();
                            }
                            // Rebuilds the value from every flagged option in list order, each
                            // followed by ";", so with A and C flagged it becomes "A;C;". The
                            // popup stays open for more toggles.
                            String names = "";
                            for (int i = 0; i < mList.get(position).getOptionValue().size(); i++) {
                                if (mList.get(position).getOptionValue().get(i).getFlag() == 1) {
                                    names = names + mList.get(position).getOptionValue().get(i).getName() + ";";
                                }
                            }
                            mList.get(position).setValue(names);
                            notifyItemChanged(position);
                        }
                    });
                    break;
                case "10":
                    tzzdAdapter = new TzzdAdapter(mContext, mList.get(position).getOptionValue());
                    lv.setAdapter(tzzdAdapter);
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAsDropDown(v, -SmartUtil.dp2px(0), 0);
                    }

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            // Type 10 stores the option key, which onBindViewHolder maps back to
                            // the option's name for display.
                            mList.get(position).setValue(mList.get(position).getOptionValue().get(pos).getOptionKey());
                            notifyItemChanged(position);
                            popupWindow.dismiss();
                        }
                    });

                    break;
            }

        }
    }

    /**
     * Makes a recycled row keyboard-editable again; both focus flags are restored because
     * displayArrow's setFocusable(false) also clears focus in touch mode.
     */
    public void missArrow(ImageView jt, EditText edit) {
        jt.setVisibility(View.GONE);
        edit.setCursorVisible(true);
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
    }

    /**
     * With the cursor hidden and focus removed, a tap fires onClick without raising the keyboard
     * or attaching the textWatcher.
     */
    public void displayArrow(ImageView jt, EditText edit) {
        jt.setVisibility(View.VISIBLE);
        edit.setCursorVisible(false);
        edit.setFocusable(false);
    }

    /**
     * Returns the live list with its edits; when it is null, a fresh empty list is returned but
     * not kept, so adding to it does not reach the adapter.
     */
    public List<CustomizedField.DataBean> getData() {
        if (mList == null) {
            return new ArrayList<>();
        }

        return mList;
    }

}
