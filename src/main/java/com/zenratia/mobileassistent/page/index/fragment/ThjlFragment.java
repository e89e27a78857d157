/*
 * Shows a paged list of call records for a number and an id, with pull-to-refresh and pull-up
 * load-more, and plays a record's audio through one shared MediaPlayer. A play tap moves the
 * adapter's last-played row to the tapped row, then either prepares that row's path asynchronously
 * or resumes the paused player. mState and mLastUri track what the player holds so that repeated
 * taps do not restart it. Pages of 15 rows are fetched with current as the page number, and
 * refresh_flag chooses between replacing the list (1) and a delayed append (2). The player is
 * created in onCreate and released in onDestroy.
 */
package com.zenratia.mobileassistent.page.index.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.base.BaseFragment;
import com.zenratia.mobileassistent.bean.ThjlBean;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.index.adapter.ThjlAdapter;
import com.zenratia.mobileassistent.view.Mylistview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录
 */
public class ThjlFragment extends BaseFragment {

    SmartRefreshLayout layout;
    Mylistview lv;

    /**
     * Backing list handed to the adapter; a refresh clears it and a load-more appends to it.
     */
    List<ThjlBean.DataBean.RowsBean> mRecordList;

    ThjlAdapter adapter;
    /**
     * Page number sent with each request, starting at 1.
     */
    int current = 1;
    /**
     * 1 replaces the list with the response and 2 appends to it; each value is set by the listener
     * that starts the request.
     */
    int refresh_flag = 1;
    /**
     * Holds the delayed append so that a refresh can cancel it before it runs.
     */
    Handler handler = new Handler();
    private MediaPlayer mediaPlayer;

    private String mNum;
    private String mId;

    /**
     * Passes the number and id through fragment arguments so onCreate can read them back.
     */
    public static ThjlFragment newInstance(String num, String id) {
        Bundle args = new Bundle();
        args.putString("num", num);
        args.putString("id", id);

        ThjlFragment fragment = new ThjlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaPlayer = new MediaPlayer(); //实例mediaPlayer
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key falls back to the phone and id on the application singleton; with no
            // arguments at all, both fields stay null.
            mNum = arguments.getString("num", MyApplication.getInstance().phone);
            mId = arguments.getString("id", MyApplication.getInstance().id);
        }
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_thjl;
    }

    @Override
    protected void setOnclickListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        lv = getView(R.id.lv);
        mRecordList = new ArrayList<>();
        adapter = new ThjlAdapter(getActivity());
        lv.setAdapter(adapter);
        adapter.setClickPlay(new ThjlAdapter.ClickPlay() {
            @Override
            public void play(String path, ThjlBean.DataBean.RowsBean rowsBean) {

                // Clears the flags on the row played before, so that only the row being handled
                // can show loading or playing.
                if (adapter.getLastData() != null) {
                    adapter.getLastData().setDisable(false);
                    adapter.getLastData().setLoading(false);
                }

                // A different row needs a fresh prepare, and so does the same row unless it was
                // playing (after an error or the end). Tapping the same row again resumes from the
                // paused position in the else branch.
                if (adapter.getLastData() != rowsBean || mState != STATE_PLAYING) {
                    adapter.setLastData(rowsBean);
                    rowsBean.setLoading(true);
                    //第一次使用 或者使用一个新的路径
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mState = STATE_STOP;
                            mLastUri = "";
                            rowsBean.setDisable(false);
                            adapter.notifyDataSetChanged();
                        }
                    });

                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer,
                                               int what, int extra) {
                            rowsBean.setLoading(false);
                            rowsBean.setDisable(false);
                            adapter.notifyDataSetChanged();
                            Log.d(TAG, "onError: " + what + " extra = " + extra);
                            LogUtils.w(TAG, "onError: path " + path + " what = " + what + " extra = " + extra);
                            // STATE_ERROR sends the next tap on this row to a fresh prepare, and
                            // reset returns the player to idle for setDataSource.
                            mState = STATE_ERROR;
                            mediaPlayer.reset();
                            ToastUtils.showToast("无法播放，加载录音文件失败");
                            return false;
                        }
                    });


                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Playback always starts from the beginning, and the row switches from
                            // loading to playing.
                            mp.seekTo(0);
                            mp.start();
                            mState = STATE_PLAYING;
                            rowsBean.setLoading(false);
                            rowsBean.setDisable(true);
                            adapter.notifyDataSetChanged();
                        }
                    });

                    adapter.notifyDataSetChanged();
                    // Compares with the path last given to setDataSource, which is empty after a
                    // completion.
                    boolean isReaded = path.equals(mLastUri);
                    LogUtils.w(TAG, isReaded + " setClickPlay: " + mState);
                    LogUtils.nw(TAG, isReaded + " setClickPlay: " + mState);
                    // Reached when two rows share the same path, or the same row is still buffering.
                    if (isReaded && (mState == STATE_BUFFER || mState == STATE_PLAYING)) { //同一路径正在缓冲或播放时不重复处理
                        return;
                    }

                    // A different path halts the sound that is playing before the reset.
                    if (!isReaded && mediaPlayer.isPlaying()) {//停止之前的声音资源
                        mediaPlayer.stop();
                    }
                    mLastUri = path;
                    try {
                        // reset is called before setDataSource in every state. mState stays
                        // STATE_BUFFER until onPrepared or onError changes it.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepareAsync(); //prepare之后自动播放
                        mState = STATE_BUFFER;

                    } catch (IOException e) {
                        // Here mLastUri already holds the new path, while mState keeps its earlier
                        // value.
                        ToastUtils.showToast("播放异常了");
                    }
                } else {
                    // pause below leaves mState at STATE_PLAYING, which is what sends a paused row
                    // to this branch.
                    mediaPlayer.start();
                    rowsBean.setLoading(false);
                    rowsBean.setDisable(true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void pause(String path, ThjlBean.DataBean.RowsBean rowsBean) {
                // The player is null after onDestroy, so it is checked before pausing.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                rowsBean.setDisable(false);
                adapter.notifyDataSetChanged();
            }
        });
        layout = getView(R.id.smartLayout);
        // Load-more runs only on an explicit pull-up, not when the end of the list scrolls into
        // view.
        layout.setEnableAutoLoadMore(false);
        //下拉刷新
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh_flag = 1;
                // A refresh always starts again from page 1 and replaces the list.
                current = 1;
                request();
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request and is stepped back if it fails.
                current += 1;
                refresh_flag = 2;
                request();
            }
        });
        // The first load uses the initial values current 1 and refresh_flag 1.
        request();
    }

    private void request() {
        // Asks for page current with 15 rows per page.
        NetManager.getThjl(mNum, mId, current, 15, new NetSubscriber<ThjlBean>() {
            @Override
            public void success(ThjlBean thjlBean) {

                // Header and footer are closed first, so the spinner stops even when the response
                // carries no rows.
                layout.closeHeaderOrFooter();
                if (thjlBean != null && thjlBean.getData() != null) {
                    if (thjlBean.getData().getRows() != null) {
                        Log.i(TAG, thjlBean.getData().getRows().size() + "-----");
                        List<ThjlBean.DataBean.RowsBean> beanList = thjlBean.getData().getRows();
                        if (refresh_flag == 1) {
                            // A pending append belongs to the list this refresh replaces.
                            handler.removeCallbacksAndMessages(null);
                            mRecordList.clear();
                            mRecordList.addAll(beanList);
                            adapter.updateData(mRecordList);
                        } else {
                            // The append waits 1000 ms and uses the rows of this response; for
                            // example, the rows of page 3 join the list one second after they
                            // arrive.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRecordList.addAll(beanList);
                                    adapter.updateData(mRecordList);
                                }
                            }, 1000);

                        }
                    }
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                Log.i("jsono", errorMsg + "错误日志");
                layout.closeHeaderOrFooter();
                // Only a failed load-more steps current back. A failed pull from page 2 raises it
                // to 3 and then returns it to 2, so the next pull asks for page 3 again.
                if (refresh_flag == 2) {
                    current -= 1;
                }
                ToastUtils.showToast(errorMsg);
            }
        });
    }


    private String mLastUri;
    /**
     * Player states used by the play callback to choose between preparing, skipping and resuming.
     */
    private static final int STATE_STOP = 0, STATE_BUFFER = 1, STATE_PLAYING = 2, STATE_ERROR = 3;
    private int mState = STATE_STOP;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; nulling it lets the pause callback's guard skip the
        // released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
