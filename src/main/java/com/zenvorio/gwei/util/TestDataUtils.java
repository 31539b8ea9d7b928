/*
 * Builds fixed, in-memory lists of WorksRecommend items, so screens can be filled without a server
 * response. The first method parses a hard-coded JSON array of footprint records with Gson into
 * FootprintBean objects and converts each one through CUtils.generateWorksRecommend. The second
 * method assembles three items by hand with WorksBean setters. Neither method reads or writes any
 * shared state. Every call therefore builds and returns a new list, and the two methods can be
 * called in any order or repeatedly.
 */
package com.zenvorio.gwei.util;

import com.blankj.utilcode.util.GsonUtils;
import com.zenvorio.gwei.entity.WorksRecommend;
import com.zenvorio.gwei.v2.bean.FootprintBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TestDataUtils{

    /**
     * @return 由测试足迹数据生成的推荐作品
     */
    public static List<WorksRecommend> createWorksRecommend(){
        // The literal is a JSON array of ten footprint objects, with footprint_id values running
        // from 7444 down to 7409. Each object carries coordinates as strings, text fields, an
        // image URL with its pixel size, counters and flags, a nested member object and a comments
        // array. The forward slashes in the URLs are escaped as \/, which JSON decodes back to
        // plain /. Keys are matched by name to FootprintBean's mapping. By Gson's default
        // behaviour, a key with no matching field is ignored rather than reported, and that field
        // keeps its default value.
        String footMaps = "[{\"footprint_id\":7444,\"longitude\":\"114.027394\",\"latitude\":\"22.648545\",\"nameless\":0,\"title\":\"睡觉睡觉睡觉\",\"content\":\"修图测试\",\"address\":\"深圳市龙华区示例路1号\",\"images\":\"http:\\/\\/pic.app.example\\/50015E1464B34DC78C2FB6A5C53611E5_scenery.jpg\",\"like_count\":0,\"is_hot\":1,\"is_recommend\":0,\"image_width\":1500,\"image_height\":2144,\"score\":0,\"label_content\":\"\",\"jiwei_log_id\":5144,\"has_read_notice\":0,\"for_sale\":0,\"price\":\"0.0\",\"has_follow\":1,\"has_like\":0,\"has_collect\":1,\"collect_count\":1,\"member\":{\"member_id\":100005,\"name\":\"测试用户\",\"portrait\":\"http:\\/\\/dev.app.example\\/uploads\\/portrait\\/20210513\\/5d46384da07e2c895ac31c361f88709f.jpeg\"},\"distance\":15.3,\"near_jiwei_count\":35,\"comments\":[],\"my_score\":null,\"score_record_count\":0,\"footprint_count\":1,\"is_lock\":0,\"jiwei_status\":2,\"jiwei_for_sale\":0},{\"footprint_id\":7420,\"longitude\":\"113.872484443188\",\"latitude\":\"22.539788732319\",\"nameless\":0,\"title\":\"前海云影像管测试\",\"content\":\"前海云影像管测试\",\"address\":\"广东省深圳市宝安区\",\"images\":\"https:\\/\\/pic.app.example\\/20210610\\/20210610154197.jpg\",\"like_count\":0,\"is_hot\":1,\"is_recommend\":0,\"image_width\":2000,\"image_height\":1233,\"score\":86,\"label_content\":\"氛围,绿,竹海\",\"jiwei_log_id\":5122,\"has_read_notice\":0,\"for_sale\":0,\"price\":\"0.0\",\"has_follow\":1,\"has_like\":0,\"has_collect\":0,\"collect_count\":0,\"member\":{\"member_id\":100005,\"name\":\"测试用户\",\"portrait\":\"http:\\/\\/dev.app.example\\/uploads\\/portrait\\/20210513\\/5d46384da07e2c895ac31c361f88709f.jpeg\"},\"distance\":10.1,\"near_jiwei_count\":260,\"comments\":[{\"content\":\"悬在\",\"member\":null,\"replay_member\":{\"member_id\":100005,\"name\":\"测试用户\"}},{\"content\":\"u啊u哈\",\"member\":null,\"replay_member\":[]}],\"my_score\":null,\"score_record_count\":1,\"footprint_count\":1,\"is_lock\":0,\"jiwei_status\":1,\"jiwei_for_sale\":0},{\"footprint_id\":7419,\"longitude\":\"112.2225409254\",\"latitude\":\"29.450982292272\",\"nameless\":0,\"title\":\"测试\",\"content\":\"测试\",\"address\":\"湖南省常德市安乡县\",\"images\":\"https:\\/\\/pic.app.example\\/20210607\\/216CB7E366CB498CBC701C14AC394B3E.jpg\",\"like_count\":0,\"is_hot\":1,\"is_recommend\":0,\"image_width\":2670,\"image_height\":3560,\"score\":0,\"label_content\":\"\",\"jiwei_log_id\":5121,\"has_read_notice\":0,\"for_sale\":0,\"price\":\"0.0\",\"has_follow\":1,\"has_like\":0,\"has_collect\":0,\"collect_count\":0,\"member\":{\"member_id\":100005,\"name\":\"测试用户\",\"portrait\":\"http:\\/\\/dev.app.example\\/uploads\\/portrait\\/20210513\\/5d46384da07e2c895ac31c361f88709f.jpeg\"},\"distance\":832.9,\"near_jiwei_count\":0,\"comments\":[],\"my_score\":null,\"score_record_count\":0,\"footprint_count\":1,\"is_lock\":0,\"jiwei_status\":2,\"jiwei_for_sale\":0},{\"footprint_id\":7418,\"longitude\":\"114.01287816611\",\"latitude\":\"22.54069304265\",\"nameless\":0,\"title\":\"时间就是手机三脚架\",\"content\":\"手机哇唧唧哇加我加我\",\"address\":\"广东省深圳市福田区示例路2号\",\"images\":\"https:\\/\\/pic.app.example\\/20210611\\/A7B746415E0E491EB940A47CC78106AE.jpg\",\"like_count\":0,\"is_hot\":1,\"is_recommend\":0,\"image_width\":922,\"image_height\":1920,\"score\":0,\"label_content\":\"\",\"jiwei_log_id\":5130,\"has_read_notice\":0,\"for_sale\":1,\"price\":\"0.0\",\"has_follow\":1,\"has_like\":0,\"has_collect\":0,\"collect_count\":0,\"member\":{\"member_id\":100005,\"name\":\"测试用户\",\"portrait\":\"http:\\/\\/dev.app.example\\/uploads\\/portrait\\/20210513\\/5d46384da07e2c895ac31c361f88709f.jpeg\"},\"distance\":7.3,\"near_jiwei_count\":162,\"comments\":[],\"my_score\":null,\"score_record_count\":0,\"footprint_count\":1,\"is_lock\":0,\"jiwei_status\":2,\"jiwei_for_sale\":0},{\"footprint_id\":7417,\"longitude\":\"113.879545523231\",\"latitude\":\"22.539778080821\",\"nameless\":0,\"title\":\"普通收费机位\",\"content\":\"普通收费机位\",\"address\":\"广东省深圳市宝安区\",\"images\":\"https:\\/\\/pic.app.example\\/20210604\\/20210604154814.jpg\",\"like_count\":0,\"is_hot\":1,\"is_recommend\":0,\"image_width\":3000,\"image_height\":2000,\"score\":0,\"label_content\":\"氛围,绿\",\"jiwei_log_id\":5119,\"has_read_notice\":0,\"for_sale\":1,\"price\":\"0.0\",\"has_follow\":1,\"has_like\":0,\"has_collect\":0,\"collect_count\":0,\"member\":{\"member_id\":100005,\"name\":\"测试用户\",\"portrait\":\"http:\\/\\/dev.app.example\\/uploads\\/portrait\\/20210513\\/5d46384da07e2c895ac31c361f88709f.jpeg\"},\"distance\":9.5,\"near_jiwei_count\":305,\"comments\":[],\"my_score\":null,\"score_record_count\":0,\"footprint_count\":1,\"is_lock\":1,\"jiwei_status\":1,\"jiwei_for_sale\":1},{\"footprint_id\":7416,\"longitude\":\"113.9206649291\",\"latitude\":\"22.570964856174\",\"nameless\":0,\"title\":\"少年\",\"content\":\"少年强则国强。\",\"address\":\"广东省深圳市宝安区示例路3号\",\"images\":\"https:\\/\\/pic.app.example\\/20210604\\/61840399773B48E2A25E968DED66D2F3.jpg\",\"like_count\":1,\"is_hot\":1,\"is_recommend\":0,\"image_width\":3560,\"image_height\":2670,\"score\":85,\"label_content\":\"人物,少年,光影\",\"jiwei_log_id\":5118,\"has_read_notice\":0,\"for_sale\":0,\"price\":\"0.0\",\"has_follow\":1,\"has_like\":0,\"has_collect\":0,\"collect_count\":0,\"member\":{\"member_id\":100005,\"name\":\"测试用户\",\"portrait\":\"http:\\/\\/dev.app.example\\/uploads\\/portrait\\/20210513\\/5d46384da07e2c895ac31c361f88709f.jpeg\"},\"distance\":4.5,\"near_jiwei_count\":283,\"comments\":[],\"my_score\":null,\"score_record_count\":1,\"footprint_count\":1,\"is_lock\":0,\"jiwei_status\":2,\"jiwei_for_sale\":0},{\"footprint_id\":7413,\"longitude\":\"114.044735143526\",\"latitude\":\"23.056357193847\",\"nameless\":0,\"title\":\"普通付费机位2\",\"content\":\"普通付费机位2\",\"address\":\"广东省东莞市S120(企桥路)\",\"images\":\"https:\\/\\/pic.app.example\\/20210603\\/20210603105445.jpg\",\"like_count\":0,\"is_hot\":1,\"is_recommend\":0,\"image_width\":3725,\"image_height\":2794,\"score\":52,\"label_content\":\"\",\"jiwei_log_id\":5117,\"has_read_notice\":0,\"for_sale\":1,\"price\":\"0.0\",\"has_follow\":1,\"has_like\":0,\"has_collect\":0,\"collect_count\":0,\"member\":{\"member_id\":100005,\"name\":\"测试用户\",\"portrait\":\"http:\\/\\/dev.app.example\\/uploads\\/portrait\\/20210513\\/5d46384da07e2c895ac31c361f88709f.jpeg\"},\"distance\":56.4,\"near_jiwei_count\":1,\"comments\":[],\"my_score\":null,\"score_record_count\":1,\"footprint_count\":1,\"is_lock\":1,\"jiwei_status\":1,\"jiwei_for_sale\":1},{\"footprint_id\":7412,\"longitude\":\"113.897355141615\",\"latitude\":\"22.942418119606\",\"nameless\":0,\"title\":\"危险机位3测试\",\"content\":\"危险机位3测试\",\"address\":\"广东省东莞市G94(珠三角环线高速)\",\"images\":\"https:\\/\\/pic.app.example\\/20210603\\/20210603105237.jpg\",\"like_count\":0,\"is_hot\":1,\"is_recommend\":0,\"image_width\":3926,\"image_height\":5169,\"score\":85,\"label_content\":\"\",\"jiwei_log_id\":5116,\"has_read_notice\":0,\"for_sale\":1,\"price\":\"0.0\",\"has_follow\":1,\"has_like\":0,\"has_collect\":0,\"collect_count\":0,\"member\":{\"member_id\":100005,\"name\":\"测试用户\",\"portrait\":\"http:\\/\\/dev.app.example\\/uploads\\/portrait\\/20210513\\/5d46384da07e2c895ac31c361f88709f.jpeg\"},\"distance\":42.7,\"near_jiwei_count\":8,\"comments\":[],\"my_score\":null,\"score_record_count\":1,\"footprint_count\":1,\"is_lock\":1,\"jiwei_status\":1,\"jiwei_for_sale\":1},{\"footprint_id\":7410,\"longitude\":\"114.018888501527\",\"latitude\":\"22.929086041910\",\"nameless\":0,\"title\":\"危险收费机位2\",\"content\":\"危险收费机位2\",\"address\":\"广东省东莞市胜前岗五街\",\"images\":\"https:\\/\\/pic.app.example\\/20210603\\/20210603100741.jpg\",\"like_count\":1,\"is_hot\":1,\"is_recommend\":0,\"image_width\":5301,\"image_height\":5303,\"score\":100,\"label_content\":\"\",\"jiwei_log_id\":5115,\"has_read_notice\":0,\"for_sale\":1,\"price\":\"0.0\",\"has_follow\":1,\"has_like\":0,\"has_collect\":0,\"collect_count\":0,\"member\":{\"member_id\":100005,\"name\":\"测试用户\",\"portrait\":\"http:\\/\\/dev.app.example\\/uploads\\/portrait\\/20210513\\/5d46384da07e2c895ac31c361f88709f.jpeg\"},\"distance\":41.6,\"near_jiwei_count\":1,\"comments\":[],\"my_score\":null,\"score_record_count\":1,\"footprint_count\":1,\"is_lock\":0,\"jiwei_status\":1,\"jiwei_for_sale\":0},{\"footprint_id\":7409,\"longitude\":\"114.224776854426\",\"latitude\":\"22.945245746115\",\"nameless\":0,\"title\":\"危险收费机位测试\",\"content\":\"危险收费机位测试\",\"address\":\"广东省惠州市惠城区\",\"images\":\"https:\\/\\/pic.app.example\\/20210603\\/20210603100369.jpg\",\"like_count\":0,\"is_hot\":1,\"is_recommend\":0,\"image_width\":3000,\"image_height\":4000,\"score\":0,\"label_content\":\"\",\"jiwei_log_id\":5114,\"has_read_notice\":0,\"for_sale\":0,\"price\":\"0.0\",\"has_follow\":1,\"has_like\":0,\"has_collect\":0,\"collect_count\":0,\"member\":{\"member_id\":100005,\"name\":\"测试用户\",\"portrait\":\"http:\\/\\/dev.app.example\\/uploads\\/portrait\\/20210513\\/5d46384da07e2c895ac31c361f88709f.jpeg\"},\"distance\":63,\"near_jiwei_count\":1,\"comments\":[],\"my_score\":null,\"score_record_count\":0,\"footprint_count\":1,\"is_lock\":0,\"jiwei_status\":1,\"jiwei_for_sale\":0}]";
        // The anonymous TypeToken subclass is needed because generic type arguments are erased at
        // runtime, so List<FootprintBean>.class cannot be written. getType() returns the full
        // parameterised type, which lets Gson create FootprintBean elements. With a raw List, Gson
        // would produce generic map objects instead.
        Type listType =  (new TypeToken<List<FootprintBean>>() {}).getType();

        // Gson throws at this call if the literal is not valid JSON, or if a value's shape cannot
        // be bound to the matching bean field. In that case the method ends with the exception and
        // returns no list.
        List<FootprintBean>footprintBeans = GsonUtils.fromJson(footMaps, listType);

        // The result list is created fresh here, so callers may add to it or remove from it
        // without affecting later calls.
        List<WorksRecommend> recommendWorks = new ArrayList<>();
        // Each parsed bean produces exactly one output item, appended in array order. The result
        // therefore has ten items, with footprint 7444 first and 7409 last.
        for(FootprintBean bean: footprintBeans){
            // Which footprint fields reach the recommendation item is decided entirely inside
            // generateWorksRecommend. Changing the JSON above only changes the output where that
            // method reads the field.
            recommendWorks.add(CUtils.generateWorksRecommend(bean));
        }

        // The caller receives the converted list directly, with no filtering or sorting applied
        // after conversion.
        return recommendWorks;
    }

    /**
     * @return 创建测试计划数据
     */
    public static List<WorksRecommend> createTestPlanDataList(){
        // Three items are built by the same four steps. Each step creates a WorksRecommend with
        // the argument 3, fills a new WorksBean, attaches that bean with setWorks, and appends the
        // item to this list. The items differ only in the number at the end of the title.
        List<WorksRecommend> recommendWorksData = new ArrayList<>();
        // All three items are constructed with the same argument 3. Whatever that value selects
        // inside WorksRecommend is the same for every entry in this list.
        WorksRecommend recommendWorks = new WorksRecommend(3);
        // A separate WorksBean is created for each item. Editing one item's bean later therefore
        // leaves the other two unchanged.
        WorksRecommend.WorksBean worksBean = new WorksRecommend.WorksBean();
        // This image URL and the 1500 by 2144 size set below are the same as those of the first
        // record (footprint 7444) in the JSON used by createWorksRecommend.
        worksBean.setImages("http://pic.app.example/50015E1464B34DC78C2FB6A5C53611E5_scenery.jpg");
        worksBean.setTitle("测试计划标题1");
        // The long repeated content string lets a layout be checked when body text runs past a
        // single line.
        worksBean.setContent("测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容");
        // Width and height are passed as strings here. In the footprint JSON, image_width and
        // image_height are plain numbers.
        worksBean.setImages_width("1500");
        worksBean.setImages_height("2144");
        // The bean is only connected to its WorksRecommend by this call. An item appended without
        // it would reach the list with no WorksBean set by this code.
        recommendWorks.setWorks(worksBean);
        // Items are appended in build order, so index 0 holds title 1.
        recommendWorksData.add(recommendWorks);
        // The second item repeats the first item's steps with its own objects. Only the title
        // suffix differs.
        WorksRecommend recommendWorks1 = new WorksRecommend(3);
        WorksRecommend.WorksBean worksBean1 = new WorksRecommend.WorksBean();
        worksBean1.setImages("http://pic.app.example/50015E1464B34DC78C2FB6A5C53611E5_scenery.jpg");
        worksBean1.setTitle("测试计划标题2");
        worksBean1.setContent("测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容");
        worksBean1.setImages_width("1500");
        worksBean1.setImages_height("2144");
        recommendWorks1.setWorks(worksBean1);
        recommendWorksData.add(recommendWorks1);
        // The third item follows the same pattern with title suffix 3.
        WorksRecommend recommendWorks2 = new WorksRecommend(3);
        WorksRecommend.WorksBean worksBean2 = new WorksRecommend.WorksBean();
        worksBean2.setImages("http://pic.app.example/50015E1464B34DC78C2FB6A5C53611E5_scenery.jpg");
        worksBean2.setTitle("测试计划标题3");
        worksBean2.setContent("测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容测试计划内容");
        worksBean2.setImages_width("1500");
        worksBean2.setImages_height("2144");
        recommendWorks2.setWorks(worksBean2);
        // After this append the list holds exactly three items, at indexes 0 to 2 in title order
        // 1, 2, 3.
        recommendWorksData.add(recommendWorks2);

        // The list is returned as it was built, and each call creates new WorksRecommend and
        // WorksBean objects.
        return recommendWorksData;
    }
}
