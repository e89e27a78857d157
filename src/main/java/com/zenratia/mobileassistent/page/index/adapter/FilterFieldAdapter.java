/*
 * Shows one filter row per CustomizedField.DataBean and writes what the user types or picks back
 * into that same bean, so the list itself holds the filter state. getView binds each row by its
 * type code. For typed rows ("2", "3" and unknown codes) text reaches the bean through one shared
 * TextWatcher, which is attached only to the focused EditText. For picker rows the EditText is
 * made non-focusable, so a tap goes to onClick, which opens a date/time picker or fills the shared
 * popup ListView. Each picker or option callback updates value, value1 or selectedList on the bean
 * at the tapped position, then calls notifyDataSetChanged so getView redraws from the beans.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.bean.CustomizedField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 过滤的字段
 */

public class FilterFieldAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String TAG = "FilterFieldAdapter";
    /**
     * The caller's list, used directly rather than copied. A position in getView or onClick
     * indexes the same bean objects the caller reads back later.
     */
    List<CustomizedField.DataBean> list;
    private LayoutInflater mInflater;
    /**
     * Holds the picker built by the most recent date/time tap. onClick dismisses it before
     * handling any tap, so a new tap first closes the previous picker.
     */
    TimePickerView pvTime;
    /**
     * One popup is shared by every option row. Each tap gives lv a new adapter and a new item
     * listener, so the selection goes to whichever row opened the popup last.
     */
    PopupWindow popupWindow;
    View contentView;
    ListView lv;
    TzzdAdapter tzzdAdapter;
    FxAdapter fxAdapter;
    /**
     * Rebuilt on every multi-choice toggle and handed to the bean as its selectedList.
     */
    List<String> moreList;
    Context context;
    /**
     * The row index the shared TextWatcher writes into. It is updated on touch-up and again when a
     * row's EditText gains focus.
     */
    private int curPosition;
    /**
     * There is one watcher instance for all rows. Because it is added on focus gain and removed on
     * focus loss, typing only ever reaches the bean of the focused row.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // This writes to the row at curPosition, which the focus listener sets to the row
            // whose EditText gains focus, by touch or by the keyboard's next action.
            list.get(curPosition).setValue(editable.toString());
        }
    };

    /**
     * The popup and its ListView are built once here and reused by every onClick. The final true
     * makes the popup focusable.
     */
    public FilterFieldAdapter(Context mContext, List<CustomizedField.DataBean> list) {
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
        this.context = mContext;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_tz, null);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        lv = contentView.findViewById(R.id.lv);
        // Puts the same list object into the application-wide field (an assignment, not a copy),
        // so edits made through this adapter show through that reference too.
        MyApplication.getInstance().filterList = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns the live list, or a fresh empty list when none was given, so a caller reading the
     * entered filters never receives null.
     */
    public List<CustomizedField.DataBean> getData() {
        return list == null ? new ArrayList<CustomizedField.DataBean>() : list;
    }

    /**
     * Rebinds a row view that may be recycled. Values, hints, delete icons, focusability and input
     * type are all set again, because convertView can still carry another row's type and state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.field_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.edit = (EditText) convertView.findViewById(R.id.edit);
            viewHolder.jt = (ImageView) convertView.findViewById(R.id.jt);
            viewHolder.rela = (ConstraintLayout) convertView.findViewById(R.id.rela);
            viewHolder.rela2 = (LinearLayout) convertView.findViewById(R.id.rela2);
            viewHolder.xinghao = (ImageView) convertView.findViewById(R.id.xinghao);
            viewHolder.endText = (TextView) convertView.findViewById(R.id.end_text);
            viewHolder.del1 = (ImageView) convertView.findViewById(R.id.del1);
            viewHolder.del2 = (ImageView) convertView.findViewById(R.id.del2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Log.d(TAG, "getView: position = " + position);

        // value is the text shown in edit (the start value or the choice). value1 is shown in
        // endText for date/time types, and for choice types it holds the chosen option's key.
        String value = list.get(position).getValue();
        String value1 = list.get(position).getValue1();
        if (TextUtils.isEmpty(value)) {
            viewHolder.edit.setText("");
        } else {
            viewHolder.edit.setText(value);
        }
        if (TextUtils.isEmpty(value1)) {
            viewHolder.endText.setText("");
        } else {
            viewHolder.endText.setText(value1);
        }
        // Clears hints and hides both delete icons before the switch, so a recycled date row does
        // not leak these into a text row that never sets them.
        viewHolder.edit.setHint("");
        viewHolder.endText.setHint("");
        viewHolder.del1.setVisibility(View.GONE);
        viewHolder.del2.setVisibility(View.GONE);
        // The type code picks the input style. For example, "4" gets start/end hints, is made
        // non-focusable by jtvis, and shows del1 only if edit now has text. "2" stays typeable
        // with a numeric keyboard.
        switch (list.get(position).getType()) {
            case "4"://日期
            case "5"://时间
            case "6"://日期+时间
                viewHolder.edit.setHint("开始日期");
                viewHolder.endText.setHint("结束日期");
                jtvis(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_TEXT);
                // Each delete icon appears only when its field currently shows text, as judged by
                // StringUtil.isNotEmpty2.
                if (StringUtil.isNotEmpty2(viewHolder.edit.getText().toString())) {
                    viewHolder.del1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.del1.setVisibility(View.GONE);
                }
                if (StringUtil.isNotEmpty2(viewHolder.endText.getText().toString())) {
                    viewHolder.del2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.del2.setVisibility(View.GONE);
                }
                break;
            // Single choice has no end field, so only del1 can appear.
            case "8"://单选
                jtvis(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (StringUtil.isNotEmpty2(viewHolder.edit.getText().toString())) {
                    viewHolder.del1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.del1.setVisibility(View.GONE);
                }
                break;
            // Typed types call nojt to undo any non-focusable state a recycled picker row left
            // behind.
            case "2"://数字
                nojt(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case "3"://手机号
                nojt(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            // Multi- and single-choice rows of these codes show no delete icons and are cleared
            // only by picking again.
            case "9"://多选
            case "10"://单选
                jtvis(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default:
                nojt(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        viewHolder.name.setText(list.get(position).getName());

        // onClick unboxes view.getTag() for every clicked view, so each of these four views must
        // carry its row position as an Integer tag.
        viewHolder.edit.setOnClickListener(this);
        viewHolder.endText.setOnClickListener(this);
        viewHolder.endText.setTag(position);
        viewHolder.del1.setOnClickListener(this);
        viewHolder.del2.setOnClickListener(this);
        viewHolder.del1.setTag(position);
        viewHolder.del2.setTag(position);

        // On touch-up this records the row and asks for focus. It returns false so the EditText
        // still handles the touch itself (cursor placement, click). On picker rows the EditText is
        // not focusable, so the focus request does nothing.
        viewHolder.edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    curPosition = position;
                    ((EditText) view).requestFocus();
                }
                return false;
            }
        });

        // Uses the final position captured by this binding. Focus gain attaches the shared watcher
        // and focus loss detaches it, so at most one focused field feeds a bean.
        viewHolder.edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText editText = (EditText) view;
                Log.d(TAG, "onFocusChange: curPosition = " + curPosition);
                Log.d(TAG, "onFocusChange: hasFocus = " + b);
                if (b) {
                    curPosition = position;
                    editText.addTextChangedListener(textWatcher);
                } else {
                    editText.removeTextChangedListener(textWatcher);
                }
            }
        });
        // If the recycled EditText still had focus, clearing it fires the listener above with
        // false, which detaches the watcher before the view shows a different row.
        viewHolder.edit.clearFocus();

        viewHolder.edit.setTag(position);
        if ("1".equals(list.get(position).getRequired())) {
            viewHolder.xinghao.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.xinghao.setVisibility(View.INVISIBLE);
        }
        // rela2, which holds the end field and del2, is shown only for the three date/time types.
        if ("4".equals(list.get(position).getType()) || "5".equals(list.get(position).getType()) || "6".equals(list.get(position).getType())) {
            viewHolder.rela2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rela2.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * For typed fields: hides jt and makes the field editable again. Both focus flags are set,
     * because setFocusable(false) in jtvis also clears focusable-in-touch-mode.
     */
    public void nojt(ImageView jt, EditText edit) {
        jt.setVisibility(View.GONE);
        edit.setCursorVisible(true);
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
    }

    /**
     * For picker fields: without focus a tap does not open the keyboard and is delivered to
     * onClick instead.
     */
    public void jtvis(ImageView jt, EditText edit) {
        jt.setVisibility(View.VISIBLE);
        edit.setCursorVisible(false);
        edit.setFocusable(false);
    }

    /**
     * Dispatches first on which view was tapped (edit, end_text, del1, del2), then on the row's
     * type. pos comes from the tag set in getView and is captured by every callback below.
     */
    @Override
    public void onClick(View view) {
        int pos = (int) view.getTag();
        // Closes any picker left open by an earlier tap before a new one may be built.
        if (pvTime != null) {
            pvTime.dismiss();
        }
        switch (view.getId()) {
            case R.id.edit:
                // Types "2" and "3" take typed input through the TextWatcher, so a click needs no
                // action here.
                switch (list.get((int) view.getTag()).getType()) {
                    case "8"://单选
                        // Single choice: the option's name becomes the shown value, and its
                        // getKey() goes into value1. The popup closes after one pick.
                        tzzdAdapter = new TzzdAdapter(context, list.get(pos).getOptionValue());
                        lv.setAdapter(tzzdAdapter);
                        if (!popupWindow.isShowing()) {
                            // Shows the popup anchored just below the tapped field with zero
                            // offsets, unless it is already open.
                            popupWindow.showAsDropDown(view, -SmartUtil.dp2px(0), 0);
                        }
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                list.get(pos).setValue(list.get(pos).getOptionValue().get(i).getName());
                                list.get(pos).setValue1(list.get(pos).getOptionValue().get(i).getKey());
                                notifyDataSetChanged();
                                popupWindow.dismiss();
                            }
                        });
                        break;

                    // Typed types need no click handling.
                    case "2"://数字
                        break;
                    case "3"://手机号
                        break;

                    case "4"://日期

                        // The setType flags enable only the year, month and day columns. Slot 0 of
                        // selectedList stores the pick as epoch milliseconds in text form, and
                        // value stores the yyyy-MM-dd form shown in the row.
                        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View view) {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                // List.set needs slot 0 to exist already. selectedList must arrive
                                // from the bean with room for start and end, or this throws
                                // IndexOutOfBoundsException.
                                list.get(pos).getSelectedList().set(0, date.getTime() + "");
                                list.get(pos).setValue(formatter.format(date));
                                notifyDataSetChanged();

                            }
                        }).setType(new boolean[]{true, true, true, false, false, false})
                                .setContentTextSize(18)
                                .isDialog(true)
                                .build();
                        pvTime.show();
                        break;
                    // The flags enable only the hour, minute and second columns. Unlike "4" and
                    // "6", slot 0 here stores the formatted HH:mm:ss text instead of a timestamp.
                    case "5"://时间
                        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View view) {
                                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                                list.get(pos).getSelectedList().set(0, formatter.format(date));
                                list.get(pos).setValue(formatter.format(date));
                                notifyDataSetChanged();
                            }
                        }).setType(new boolean[]{false, false, false, true, true, true})
                                .setContentTextSize(18)
                                .isDialog(true)
                                .build();
                        pvTime.show();
                        break;
                    // All six columns are enabled. value shows yyyy-MM-dd HH:mm:ss, while slot 0
                    // stores epoch milliseconds as text.
                    case "6"://日期+时间
                        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View view) {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                list.get(pos).setValue(formatter.format(date));
                                list.get(pos).getSelectedList().set(0, date.getTime() + "");
                                notifyDataSetChanged();
                            }
                        }).setType(new boolean[]{true, true, true, true, true, true})
                                .setContentTextSize(18)
                                .isDialog(true)
                                .build();
                        pvTime.show();
                        break;
                    case "9"://（下拉多选）
                        // Multi choice: the popup stays open so several options can be toggled.
                        // Each toggle rewrites the bean from all option flags.
                        fxAdapter = new FxAdapter(context, list.get(pos).getOptionValue());
                        lv.setAdapter(fxAdapter);
                        if (!popupWindow.isShowing()) {
                            popupWindow.showAsDropDown(view, -SmartUtil.dp2px(0), 0);
                        }
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Toggles the tapped option's flag between 0 and 1, then rebuilds
                                // the value from every flagged option in list order. For example,
                                // with options A(k1), B(k2), C(k3) and A and C flagged, value
                                // becomes "A;C;" (with a trailing separator) and selectedList
                                // becomes [k1, k3].
                                moreList = new ArrayList<>();
                                if (list.get(pos).getOptionValue().get(i).getFlag() == 0) {
                                    list.get(pos).getOptionValue().get(i).setFlag(1);
                                    fxAdapter.notifyDataSetChanged();
                                } else {
                                    list.get(pos).getOptionValue().get(i).setFlag(0);
                                    fxAdapter.notifyDataSetChanged();
                                }
                                String names = "";
                                for (int j = 0; j < list.get(pos).getOptionValue().size(); j++) {
                                    if (list.get(pos).getOptionValue().get(j).getFlag() == 1) {
                                        names = names + (list.get(pos).getOptionValue().get(j).getName() + ";");
                                        moreList.add(list.get(pos).getOptionValue().get(j).getKey());
                                    }
                                }
                                list.get(pos).setValue(names);
                                list.get(pos).setSelectedList(moreList);
                                notifyDataSetChanged();
                            }
                        });
                        break;
                    // Same as "8" except that value1 takes getOptionKey() instead of getKey().
                    case "10"://单选
                        tzzdAdapter = new TzzdAdapter(context, list.get(pos).getOptionValue());
                        lv.setAdapter(tzzdAdapter);
                        if (!popupWindow.isShowing()) {
                            popupWindow.showAsDropDown(view, -SmartUtil.dp2px(0), 0);
                        }
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                list.get(pos).setValue(list.get(pos).getOptionValue().get(i).getName());
                                list.get(pos).setValue1(list.get(pos).getOptionValue().get(i).getOptionKey());
                                notifyDataSetChanged();
                                popupWindow.dismiss();
                            }
                        });
                        break;
                }

                break;
            // Mirrors the start-field pickers for types "4", "5" and "6", but writes slot 1 of
            // selectedList and value1, which are shown in endText.
            case R.id.end_text://日期结束时间
                switch (list.get((int) view.getTag()).getType()) {
                    case "4"://日期
                        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View view) {

                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                // Slot 1 must already exist, as noted for slot 0. It stores epoch
                                // milliseconds as text.
                                list.get(pos).getSelectedList().set(1, date.getTime() + "");
                                list.get(pos).setValue1(formatter.format(date));
                                notifyDataSetChanged();

                            }
                        }).setType(new boolean[]{true, true, true, false, false, false})
                                .setContentTextSize(18)
                                .isDialog(true)
                                .build();
                        pvTime.show();
                        break;
                    case "5"://时间
                        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View view) {
                                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                                // As with the start field of type "5", the end slot stores
                                // formatted time text rather than milliseconds.
                                list.get(pos).getSelectedList().set(1, formatter.format(date));
                                list.get(pos).setValue1(formatter.format(date));
                                notifyDataSetChanged();
                            }
                        }).setType(new boolean[]{false, false, false, true, true, true})
                                .setContentTextSize(18)
                                .isDialog(true)
                                .build();
                        pvTime.show();
                        break;
                    case "6"://日期+时间
                        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View view) {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                list.get(pos).setValue1(formatter.format(date));
                                list.get(pos).getSelectedList().set(1, date.getTime() + "");
                                notifyDataSetChanged();
                            }
                        }).setType(new boolean[]{true, true, true, true, true, true})
                                .setContentTextSize(18)
                                .isDialog(true)
                                .build();
                        pvTime.show();
                        break;
                }
                break;
            // Each delete icon blanks its own displayed value and its own slot in selectedList:
            // the end (slot 1) here, the start (slot 0) below.
            case R.id.del2:
                list.get(pos).getSelectedList().set(1, "");
                list.get(pos).setValue1("");
                notifyDataSetChanged();
                break;
            case R.id.del1:
                list.get(pos).getSelectedList().set(0, "");
                list.get(pos).setValue("");
                notifyDataSetChanged();
                break;
        }

    }

    /**
     * Caches a row's child views in the row's tag, so a recycled convertView skips findViewById.
     */
    private class ViewHolder {
        TextView name;
        EditText edit;
        ImageView jt;
        ConstraintLayout rela;
        LinearLayout rela2;
        ImageView xinghao;
        TextView endText;
        ImageView del1;
        ImageView del2;
    }

}
