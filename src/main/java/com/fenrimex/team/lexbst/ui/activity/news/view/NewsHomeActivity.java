/*
 * Lists news articles page by page through a POST to "push/lists" that carries the selected area
 * code, the page number and the token. Page 1 replaces the adapter's rows and later pages are
 * appended. A page with fewer than ten items, a non-zero code or a failed request ends load-more.
 * Rows use NewsDetailActivity.RecommendAdapter, and a tap opens NewsDetailActivity with the row's
 * id as "newsId".
 */
package com.fenrimex.team.lexbst.ui.activity.news.view;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.news.bean.NewsItemBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * The local news (本地热点) of the selected area, ten a page; a tap opens the article.
 */
public class NewsHomeActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private NewsDetailActivity.RecommendAdapter newsAdapter;
    /**
     * Page numbers start at 1. Each load-more adds 1 before the request, and a failed request does
     * not take it back.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_news_home;
    }

    @Override
    protected void beforeSetView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView newsRv = findViewById(R.id.news_rv);
        newsRv.setLayoutManager(new LinearLayoutManager(this));
        newsAdapter = new NewsDetailActivity.RecommendAdapter();
        newsAdapter.bindToRecyclerView(newsRv);
        // From here, the adapter calls onLoadMoreRequested when the list nears its end.
        newsAdapter.setOnLoadMoreListener(this, newsRv);
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(NewsHomeActivity.this, NewsDetailActivity.class);
                // position indexes the adapter's data, which holds all pages loaded so far.
                intent.putExtra("newsId", newsAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
        // Loads page 1 as soon as the views are set up.
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before fetching, so getData always asks for the page that comes after the rows
        // already shown.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            jsonObject.put("page", page);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "push/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        // The TypeToken keeps the generic type, so info parses as a list of
                        // NewsItemBean rather than raw maps.
                        BaseBean<List<NewsItemBean>> baseBean = BstRequestClient.getInstance().getGson().fromJson(result,
                                new TypeToken<BaseBean<List<NewsItemBean>>>() {
                                }.getType());
                        // A non-zero code shows the server message and stops further loading.
                        if (baseBean.getCode() != 0) {
                            toast(baseBean.getMessage());
                            newsAdapter.loadMoreEnd();
                            return;
                        }
                        List<NewsItemBean> list = baseBean.getInfo();
                        // Page 1 replaces the data, while later pages append; both read the page
                        // field at the time of the response.
                        if (page == 1) {
                            newsAdapter.setNewData(list);
                        } else {
                            newsAdapter.addData(list);
                        }
                        // Ten is the page size here. For example, 7 items end paging, while
                        // exactly 10 triggers one more request, which may come back empty and then
                        // end paging.
                        if (list == null || list.size() < 10) {
                            newsAdapter.loadMoreEnd();
                        } else {
                            newsAdapter.loadMoreComplete();
                        }
                    } catch (Exception e) {
                        // A parse or adapter error is printed, and the load-more state is left
                        // unchanged.
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                }

                @Override
                public void failed(Exception e) {
                    // A failed request ends load-more, and no retry is made here.
                    newsAdapter.loadMoreEnd();
                }
            });
        } catch (Exception e) {
            // Catches errors from building the request body, such as a JSONException from put.
            e.printStackTrace();
        }
    }
}
