package com.fenrimex.team.lexbst.utils;

import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import org.json.JSONObject;

/**
 * Requests shared by several screens. getBanner loads the banner of one place in the app: type
 * names the place (0 home, 1 jobs, 2 merchants, 3 a job's category, 4 live) and cate_id narrows
 * it; the reply's JSON goes to success as it came.
 */
public class BstUnifyReq {

    public void getBanner(String areaCode, String type, String cateId, final BstGetUnifyOnresponse onresponse) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", areaCode);
            jsonObject.put("type", type);
            jsonObject.put("cate_id", cateId);
            BstRequestClient.getInstance().postNoFilt_N("banner/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    onresponse.success(result);
                }

                @Override
                public void finish() {
                    onresponse.finish();
                }

                @Override
                public void failed(Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface BstGetUnifyOnresponse {
        void success(String json);

        void finish();
    }
}
