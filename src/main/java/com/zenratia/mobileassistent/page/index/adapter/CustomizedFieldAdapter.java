/*
 * Binds a list of form fields to rows, each with a label, a required marker and an EditText, and
 * writes what the user enters back into the same DataBean list. A field's type string sets how its
 * row behaves. Types "1"-"3" and unknown types take typed input, which a TextWatcher added in
 * onTouch records. Types "4"-"6" open a date or time picker from onClick, and "8", "10" and "9"
 * open single- or multi-choice lists in one shared popup. Each handler finds its row by the
 * position tag that getView stores, updates the bean, then calls notifyDataSetChanged to redraw.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.bean.CustomizedField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomizedFieldAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {
    private LayoutInflater mInflater;
    /**
     * Shared, mutable field list: pickers, popup choices and TextWatchers all write values into
     * these beans in place.
     */
    List<CustomizedField.DataBean> list;
    ListView lv;
    View contentView;
    PopupWindow popupWindow;
    TzzdAdapter tzzdAdapter;
    /**
     * Replaced by a newly built picker on each click of a date or time field.
     */
    TimePickerView pvTime;
    ListView lv2;
    Context context;
    FxAdapter fxAdapter;
    View contentView2;
    PopupWindow popupWindow2;

    public CustomizedFieldAdapter(Context context, List<CustomizedField.DataBean> list) {
        this.list = list;
        //得到LayoutInflate对象，该对象能把一个xml文件解析成相应的View组件。
        mInflater = LayoutInflater.from(context);
        this.context = context;

        // One popup and its ListView are built once here and reused by every choice field; each
        // click on types "8", "9" or "10" gives lv a new adapter and item listener.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tz, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lv = (ListView) contentView.findViewById(R.id.lv);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the same list object the adapter edits, so callers read the values typed or picked;
     * a null list yields a new empty list that the adapter does not keep.
     */
    public List<CustomizedField.DataBean> getData() {
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles rows: an inflated view keeps its ViewHolder in its tag, so a scrolled-in row
        // skips inflating and findViewById.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.customized_item, null);//自定义字段列表

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.edit = (EditText) convertView.findViewById(R.id.edit);
            viewHolder.jt = (ImageView) convertView.findViewById(R.id.jt);
            viewHolder.rela = (RelativeLayout) convertView.findViewById(R.id.rela);
            viewHolder.xinghao = (ImageView) convertView.findViewById(R.id.xinghao);//是否为必填项

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Value is set before the listeners and tag below; a TextWatcher already on a recycled
        // EditText does not store this text because afterTextChanged writes only while the field
        // has focus.
        viewHolder.edit.setText(list.get(position).getValue());
        // Types "1"-"3" keep a keyboard (text, number or phone); "4"-"6" and "8"-"10" show the
        // arrow and block typing so a tap opens a picker; "7" and any other value fall to default
        // and act like text.
        switch (list.get(position).getType()) {
            case "1":
                nojt(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_TEXT);

                break;
            case "2":
                nojt(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_NUMBER);

                break;
            case "3":
                nojt(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_PHONE);


                break;
            case "4"://日期-年月日

                jtvis(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_TEXT);

                break;
            case "5"://时间-时分秒
                jtvis(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_TEXT);

                break;
            case "6"://时间-日期时间
                jtvis(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_TEXT);

                break;
            case "8"://单选
                jtvis(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_TEXT);

                break;
            case "9"://多选
                jtvis(viewHolder.jt, viewHolder.edit);
                viewHolder.edit.setInputType(InputType.TYPE_CLASS_TEXT);

                break;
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
        // The adapter handles both events; onTouch returns false, so a touch still goes on to
        // focus or click.
        viewHolder.edit.setOnClickListener(this);
        viewHolder.edit.setOnTouchListener(this);
        // Row index read by onClick, onTouch and the TextWatcher; it is reset on every bind
        // because a recycled EditText can move to another row.
        viewHolder.edit.setTag(position);

        // Only the string "1" marks a field required; INVISIBLE, unlike GONE, keeps the marker's
        // space in the layout.
        if ("1".equals(list.get(position).getRequired())) {//是否必填 1必填
            viewHolder.xinghao.setVisibility(View.VISIBLE);
        } else {
            viewHolder.xinghao.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    //    无箭头
    public void nojt(ImageView imageView, EditText editText) {
        // Must turn both focus flags back on, since a recycled row may last have been a picker row
        // that jtvis left unfocusable.
        imageView.setVisibility(View.GONE);
        editText.setCursorVisible(true);//设置输入框中的光标可见
        editText.setFocusable(true);//可获取焦点
        editText.setFocusableInTouchMode(true);
    }

    //    有箭头
    public void jtvis(ImageView imageView, EditText editText) {
        // An unfocusable EditText opens no keyboard, so a tap on it reaches onClick, which shows
        // the picker or popup for this field.
        imageView.setVisibility(View.VISIBLE);
        editText.setCursorVisible(false);//设置输入框中的光标不可见
        editText.setFocusable(false);//无焦点

    }

    @Override
    public void onClick(View v) {
        // This local position is captured by the callbacks below, so a value picked later goes to
        // the row that was tapped even if its view is recycled in the meantime.
        int pos = (int) v.getTag();
        switch (v.getId()) {
            case R.id.edit:
                // Typed types "1"-"3" do nothing on click; their input is recorded by the watcher
                // set up in onTouch.
                switch (list.get((int) v.getTag()).getType()) {
                    case "1":
                        break;
                    case "3":

                        break;
                    case "2":
                        break;
                    case "4": //日期
                        //时间选择器
                        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调
                                // 这里回调过来的v,就是show()方法里面所添加的 View 参数，如果show的时候没有添加参数，v则为null

                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                // Value is stored as text in the formatter's pattern, so a
                                // date-only field holds "yyyy-MM-dd".
                                list.get(pos).setValue(formatter.format(date));
                                // Redraws the rows so the new value appears through the setText in
                                // getView.
                                notifyDataSetChanged();
                            }
                        }).setType(new boolean[]{true, true, true, false, false, false})
                                .setContentTextSize(18)
                                .build();
                        pvTime.show();

                        break;
                    case "5": //时间-时分秒
                        //时间选择器
                        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调
                                // 这里回调过来的v,就是show()方法里面所添加的 View 参数，如果show的时候没有添加参数，v则为null

                                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                                list.get(pos).setValue(formatter.format(date));
                                notifyDataSetChanged();
                            }
                        }).setType(new boolean[]{false, false, false, true, true, true})
                                .setContentTextSize(18)
                                .build();
                        pvTime.show();

                        break;
                    case "6": //时间-日期时分秒
                        //时间选择器
                        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {//选中事件回调
                                // 这里回调过来的v,就是show()方法里面所添加的 View 参数，如果show的时候没有添加参数，v则为null
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                list.get(pos).setValue(formatter.format(date));
                                notifyDataSetChanged();
                            }
                        }).setType(new boolean[]{true, true, true, true, true, true})
                                .setContentTextSize(18)
                                .build();
                        pvTime.show();
                        break;
                    case "8"://单选
                        tzzdAdapter = new TzzdAdapter(context, list.get(pos).getOptionValue());
                        lv.setAdapter(tzzdAdapter);
                        // Shows the popup below the tapped field only when it is not already open;
                        // otherwise the open popup just gets the new list.
                        if (!popupWindow.isShowing()) {
                            popupWindow.showAsDropDown(v, -SmartUtil.dp2px(0), 0);
                        }

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Stores the chosen option's name, replacing any earlier choice.
                                list.get(pos).setValue(list.get(pos).getOptionValue().get(position).getName());
                                notifyDataSetChanged();

                                // Single choice closes the popup after one pick; the multi-choice
                                // case below leaves it open for more toggles.
                                popupWindow.dismiss();
                            }
                        });
                        break;
                    case "9"://多选
                        fxAdapter = new FxAdapter(context, list.get(pos).getOptionValue());
                        lv.setAdapter(fxAdapter);
                        if (!popupWindow.isShowing()) {
                            popupWindow.showAsDropDown(v, -SmartUtil.dp2px(0), 0);
                        }
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Toggles the option: a flag of 0 becomes 1, and any other value
                                // becomes 0.
                                if (list.get(pos).getOptionValue().get(position).getFlag() == 0) {
                                    list.get(pos).getOptionValue().get(position).setFlag(1);
                                    // Redraws only the option list so its check state follows the
                                    // flag.
                                    fxAdapter.notifyDataSetChanged();

                                } else {
                                    list.get(pos).getOptionValue().get(position).setFlag(0);
                                    fxAdapter.notifyDataSetChanged();
                                }
                                // Rebuilds the value from all flagged options in list order, each
                                // followed by ";". With options A, B, C and A and C flagged, the
                                // value becomes "A;C;"; with none flagged it becomes "".
                                String stzz = "";
                                for (int i = 0; i < list.get(pos).getOptionValue().size(); i++) {
                                    if (list.get(pos).getOptionValue().get(i).getFlag() == 1) {
                                        stzz += list.get(pos).getOptionValue().get(i).getName() + ";";
                                    }
                                }
                                list.get(pos).setValue(stzz);
                                notifyDataSetChanged();
                            }
                        });
                        break;
                    case "10"://单选
                        // Same flow as type "8": one pick stores the option name and closes the
                        // popup.
                        tzzdAdapter = new TzzdAdapter(context, list.get(pos).getOptionValue());
                        lv.setAdapter(tzzdAdapter);
                        if (!popupWindow.isShowing()) {
                            popupWindow.showAsDropDown(v, -SmartUtil.dp2px(0), 0);
                        }

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                list.get(pos).setValue(list.get(pos).getOptionValue().get(position).getName());
                                notifyDataSetChanged();
                                popupWindow.dismiss();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returning false lets the touch continue, so the EditText still gets focus and onClick still
     * fires. Typed fields ("1"-"3" and unknown types) attach a TextWatcher here on their first
     * touch, one per EditText, which copies typed text into the DataBean.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Row index that getView stored in the tag.
        int pos = (int) v.getTag();
        switch (v.getId()) {
            case R.id.edit:

                // "1"-"3" share the default branch; "10" is not listed, so it also takes default.
                switch (list.get((int) v.getTag()).getType()) {
                    case "1":
                    case "2":
                    case "3":
                    default:
                        EditText editText = ((EditText) v);
                        // A second tag under the R.id.edit key marks an EditText that already has
                        // a watcher, so repeated touches add no more; it stays on the view when
                        // the view is recycled.
                        if (editText.getTag(R.id.edit) != null) {
                            break;
                        }
                        // The row index stored here is not used by the watcher, which reads the
                        // plain tag set at each bind.
                        editText.setTag(R.id.edit, pos);
                        editText.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Writes to the row the EditText is bound to now, and only while
                                // it has focus, so the setText of a rebind writes nothing.
                                if (editText.hasFocus()) {
                                    list.get((int) editText.getTag()).setValue(s.toString());
                                }

                            }
                        });

                        break;
                    // Picker and popup types get no watcher; onClick stores their values.
                    case "4": //日期
                        break;
                    case "5": //时间
                        break;
                    case "6": //日期时间
                        break;
                    case "8"://单选
                        break;
                    case "9"://多选
                        break;
                }
                break;
            default:
                break;
        }

        return false;
    }


    /**
     * Holds one inflated row's views so getView can bind without looking them up again.
     */
    private class ViewHolder {
        TextView name;
        EditText edit;
        ImageView jt, xinghao;
        RelativeLayout rela;
    }

}
