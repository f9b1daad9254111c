/*
 * Turns server JSON responses into the app's bean and loader objects, and offers two Gson helpers
 * that convert whole objects. Each org.json parser builds a new tree from the text, walks a fixed
 * key layout and copies fields through setters; no parser rethrows a JSONException. Most video
 * parsers repeat one block: "title" goes to the name, three counts are read as ints, and a creator
 * object and an "episodes" array are nested inside. A few parsers also write into the application
 * singleton, either the login session or the shared favourites list. On bad input, some parsers
 * return an empty or default object, some return null, and many return whatever they filled before
 * the key that failed.
 */
package com.talnelin.heartstoneyp.tools;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.Action;
import com.talnelin.heartstoneyp.bean.Anchor;
import com.talnelin.heartstoneyp.bean.Banner;
import com.talnelin.heartstoneyp.bean.Channel;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.bean.Comment;
import com.talnelin.heartstoneyp.bean.Data1;
import com.talnelin.heartstoneyp.bean.FavouriteVideo;
import com.talnelin.heartstoneyp.bean.Friend_request;
import com.talnelin.heartstoneyp.bean.FullUser;
import com.talnelin.heartstoneyp.bean.FullVideo;
import com.talnelin.heartstoneyp.bean.History;
import com.talnelin.heartstoneyp.bean.HomeVideo;
import com.talnelin.heartstoneyp.bean.HtmlJson;
import com.talnelin.heartstoneyp.bean.LiveVideo;
import com.talnelin.heartstoneyp.bean.MessageEntity;
import com.talnelin.heartstoneyp.bean.Msgs;
import com.talnelin.heartstoneyp.bean.NewsInformation;
import com.talnelin.heartstoneyp.bean.Post;
import com.talnelin.heartstoneyp.bean.Result;
import com.talnelin.heartstoneyp.bean.Sign;
import com.talnelin.heartstoneyp.bean.User;
import com.talnelin.heartstoneyp.bean.VideoEpisode;
import com.talnelin.heartstoneyp.loader.ChannelLoader;
import com.talnelin.heartstoneyp.loader.FavouriteLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转化成类，，，类转化成json工具类
 *
 */
public class GsonUtil {

    /**
     * Deserializes the whole text into classOfT with a new Gson instance on each call. A null json
     * returns null before Gson is used. Malformed JSON is logged and also returns null, so a
     * caller cannot tell the two cases apart and must null-check the result either way.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (json != null) {
            try {
                return new Gson().fromJson(json, classOfT);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }


    //  对象转json字符串
    public static String toJson(Object object) {
        // Uses Gson's default settings, so fields are written under their Java names and null
        // fields are left out of the output.
        return new Gson().toJson(object);
    }

    /**
     * json解析成Banner集合
     */
    public static List<Banner> getBanners(String json) {
        // The list exists before parsing starts, so a failure returns every banner completed so
        // far. A banner whose keys throw midway is not added. Example: with three banners where
        // the second lacks "desc", the result holds only the first, because the exception also
        // ends the loop before the third.
        List<Banner> banners = new ArrayList<Banner>();
        JSONObject obj1;
        try {
            obj1 = new JSONObject(json);
            JSONArray bannersArray = obj1.getJSONArray("banners");
            for (int i = 0; i < bannersArray.length(); i++) {
                JSONObject obj2 = bannersArray.getJSONObject(i);
                // All five banner keys are required. getString throws for a missing key, which
                // ends the whole loop, not just this banner.
                String id = obj2.getString("id");
                String imgUrl = obj2.getString("img");
                String type = obj2.getString("type");
                String link = obj2.getString("link");
                String desc = obj2.getString("desc");
                // Only a type of exactly "0" makes the parser read an inline "videos" array and
                // use the constructor that takes the video list. Any other type string uses the
                // shorter constructor, and any "videos" key on that banner is never read.
                if ("0".equals(type)) {
                    List<ChannelVideo> videos = new ArrayList<ChannelVideo>();
                    JSONArray videosArray = obj2.getJSONArray("videos");
                    for (int j = 0; j < videosArray.length(); j++) {
                        ChannelVideo video = new ChannelVideo();
                        JSONObject objVideo = videosArray.getJSONObject(j);
                        String tempVideoID = objVideo.getString("id");
                        video.setId(tempVideoID);
                        video.setName(objVideo.getString("title"));
                        video.setDesc(objVideo.getString("desc"));
                        video.setImg(objVideo.getString("img"));
                        // The three counts go through getInt, which throws when a value cannot be
                        // read as a number. That drops the current banner and every banner after
                        // it.
                        video.setPlay_num(objVideo.getInt("play_count"));
                        video.setCollect_num(objVideo.getInt("collect_count"));
                        video.setComment_num(objVideo.getInt("comment_count"));
                        // In this block the creator image is stored with setAvatar on a FullUser.
                        // The home and search parsers instead build a User and call setImg.
                        FullUser creator = new FullUser();
                        JSONObject objCreator = objVideo.getJSONObject("creator");
                        creator.setId(objCreator.getString("id"));
                        creator.setName(objCreator.getString("name"));
                        creator.setAvatar(objCreator.getString("img"));
                        video.setCreator(creator);
                        ArrayList<VideoEpisode> episodes = new ArrayList<VideoEpisode>();
                        JSONArray episodesArray = objVideo.getJSONArray("episodes");
                        // Episodes keep their array order. "title" maps to the episode name and
                        // "src_id" maps to the source id. An empty array gives an empty episode
                        // list, but a missing "episodes" key throws.
                        for (int m = 0; m < episodesArray.length(); m++) {
                            JSONObject objVE = episodesArray.getJSONObject(m);
                            VideoEpisode videoEpisode = new VideoEpisode();
                            videoEpisode.setId(objVE.getString("id"));
                            videoEpisode.setName(objVE.getString("title"));
                            videoEpisode.setSite(objVE.getString("site"));
                            videoEpisode.setSource_id(objVE.getString("src_id"));
                            episodes.add(videoEpisode);
                        }
                        video.setEpisodes(episodes);
                        // channel_id is read after the episodes, and videos.add comes last. A
                        // video missing channel_id is therefore never half-added.
                        video.setChannel_Id(objVideo.getString("channel_id"));
                        videos.add(video);
                    }

                    // The banner is added only after all of its videos parse, so one bad video
                    // drops the whole type "0" banner.
                    Banner tempBanner1 = new Banner(id, type, link, desc, imgUrl, videos);
                    banners.add(tempBanner1);
                } else {
                    Banner tempBanner = new Banner(id, type, link, desc, imgUrl);
                    banners.add(tempBanner);
                }

            }
        } catch (JSONException e) {
            // The exception is only printed. Control falls through to the return with the partial
            // list.
            e.printStackTrace();
        }
        return banners;
    }

    /**
     * Parses the home feed. The top-level "result" array holds sections, and each section has an
     * id, a name, a video list and a channel list. Finished sections stay in the returned list
     * when a later one fails. An empty array, or a failure in the first section, yields an empty
     * list rather than null.
     */
    public static ArrayList<HomeVideo> getHomevideo(String json) {
        ArrayList<HomeVideo> homeVieos = new ArrayList<HomeVideo>();
        JSONObject obj1;
        try {
            obj1 = new JSONObject(json);
            JSONArray resultArray = obj1.getJSONArray("result");
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject obj2 = resultArray.getJSONObject(i);
                HomeVideo homevideo = new HomeVideo();
                homevideo.setId(obj2.getString("id"));
                homevideo.setName(obj2.getString("name"));


                ArrayList<ChannelVideo> channelVideos = new ArrayList<ChannelVideo>();
                JSONArray videosArray = obj2.getJSONArray("videos");
                for (int j = 0; j < videosArray.length(); j++) {

                    JSONObject obj3 = videosArray.getJSONObject(j);
                    ChannelVideo channelVideo = new ChannelVideo();

                    channelVideo.setId(obj3.getString("id"));
                    channelVideo.setName(obj3.getString("title"));
                    channelVideo.setDesc(obj3.getString("desc"));
                    channelVideo.setImg(obj3.getString("img"));
                    channelVideo.setPlay_num(obj3.getInt("play_count"));
                    channelVideo.setCollect_num(obj3.getInt("collect_count"));
                    channelVideo.setComment_num(obj3.getInt("comment_count"));
                    // create_time arrives as a string and Long.valueOf turns it into a long:
                    // "123456" becomes 123456L. A non-numeric string throws NumberFormatException.
                    // Only JSONException is caught here, so that exception reaches the caller.
                    channelVideo.setCreate_time(Long.valueOf(obj3.getString("create_time")));
                    channelVideo.setCategory_id(obj3.getString("category_id"));
                    channelVideo.setCategory_name(obj3.getString("category_name"));
                    channelVideo.setChannel_Id(obj3.getString("channel_id"));
                    channelVideo.setChannel_name(obj3.getString("channel_name"));

                    // Here the creator is a plain User with setImg, unlike the FullUser and
                    // setAvatar block in the paged video parsers.
                    User creator = new User();
                    JSONObject objcreator = obj3.getJSONObject("creator");
                    creator.setId(objcreator.getString("id"));
                    creator.setName(objcreator.getString("name"));
                    creator.setImg(objcreator.getString("img"));
                    channelVideo.setCreator(creator);

                    ArrayList<VideoEpisode> episodes = new ArrayList<VideoEpisode>();
                    JSONArray episodesArray = obj3.getJSONArray("episodes");
                    for (int m = 0; m < episodesArray.length(); m++) {
                        JSONObject objVE = episodesArray.getJSONObject(m);
                        VideoEpisode videoEpisode = new VideoEpisode();
                        videoEpisode.setId(objVE.getString("id"));
                        videoEpisode.setName(objVE.getString("title"));
                        videoEpisode.setSite(objVE.getString("site"));
                        videoEpisode.setSource_id(objVE.getString("src_id"));
                        episodes.add(videoEpisode);
                    }
                    channelVideo.setEpisodes(episodes);
                    channelVideos.add(channelVideo);
                }
                // Videos are attached before the channel array is read. Because the section is
                // added only at the end, a failing channel still drops the whole section from the
                // result.
                homevideo.setVideos(channelVideos);
                /**
                 * channel
                 */
                JSONArray channelsArray = obj2.getJSONArray("channels");
                // The "channels" key must exist even if the array is empty, since getJSONArray
                // throws for a missing key. Each channel needs both id and name.
                ArrayList<Channel> channels = new ArrayList<Channel>();
                for (int j = 0; j < channelsArray.length(); j++) {
                    JSONObject objChannel = channelsArray.getJSONObject(j);
                    Channel channel = new Channel();
                    channel.setId(objChannel.getString("id"));
                    channel.setName(objChannel.getString("name"));
                    channels.add(channel);
                }
                homevideo.setChannels(channels);
                // The section is appended only after its videos and channels both succeed.
                homeVieos.add(homevideo);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return homeVieos;

    }

    /**
     * json to data
     */

    public static ArrayList<Data1> getDanmuKuMsgsFromJson(String json) {
        // Reads result.msgs into Data1 entries, one per message, in array order. A failure returns
        // the entries built before the bad message.
        ArrayList<Data1> arrayList = new ArrayList<Data1>();
        JSONObject obj1;
        try {
            obj1 = new JSONObject(json);
            JSONObject obj2 = obj1.getJSONObject("result");
            JSONArray msgsArray = obj2.getJSONArray("msgs");
            for (int i = 0; i < msgsArray.length(); i++) {
                JSONObject objMsgs = msgsArray.getJSONObject(i);
                Data1 data = new Data1();
                Msgs msgs = new Msgs();
                // All seven message keys must be present, including user_id and create_time, which
                // do not reach Data1. One missing key ends the loop.
                msgs.setTime(objMsgs.getString("time"));
                msgs.setColor(objMsgs.getString("color"));
                msgs.setMode(objMsgs.getString("mode"));
                msgs.setSize(objMsgs.getString("size"));
                msgs.setContent(objMsgs.getString("content"));
                msgs.setUser_id(objMsgs.getString("user_id"));
                msgs.setCreate_time(objMsgs.getString("create_time"));
                // The c field packs four message values, separated by commas, in the order time,
                // color, mode, size. For time "3", color "255", mode "1" and size "25", c becomes
                // "3,255,1,25". The m field gets the content text unchanged.
                String tempM = msgs.getTime() + "," + msgs.getColor() + "," + msgs.getMode() + "," + msgs.getSize();
                data.setC(tempM);
                data.setM(msgs.getContent());
                arrayList.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;

    }

    /**
     * json转化ChannelLoader
     *
     * @param json
     */
    public static ChannelLoader getChannelLoader(String json) {
        // Here the paging values and the video array sit at the top level of the JSON, not under
        // "result". The loader is returned non-null whether or not parsing succeeds.
        ChannelLoader cl = new ChannelLoader();
        JSONObject obj1;
        try {
            obj1 = new JSONObject(json);
            // The paging ints are read before any video. A response missing one of them, or
            // holding a non-numeric value, yields a loader with nothing set.
            int page_size = obj1.getInt("page_size");
            int total_count = obj1.getInt("total_count");
            int page_no = obj1.getInt("page_no");
            ArrayList<ChannelVideo> videos = new ArrayList<ChannelVideo>();
            JSONArray videosArray = obj1.getJSONArray("videos");
            for (int j = 0; j < videosArray.length(); j++) {
                ChannelVideo video = new ChannelVideo();
                JSONObject objVideo = videosArray.getJSONObject(j);
                String tempVideoID = objVideo.getString("id");
                video.setId(tempVideoID);
                video.setName(objVideo.getString("title"));
                video.setDesc(objVideo.getString("desc"));
                video.setImg(objVideo.getString("img"));
                video.setPlay_num(objVideo.getInt("play_count"));
                video.setCollect_num(objVideo.getInt("collect_count"));
                video.setComment_num(objVideo.getInt("comment_count"));
                FullUser creator = new FullUser();
                JSONObject objCreator = objVideo.getJSONObject("creator");
                creator.setId(objCreator.getString("id"));
                creator.setName(objCreator.getString("name"));
                creator.setAvatar(objCreator.getString("img"));
                video.setCreator(creator);
                ArrayList<VideoEpisode> episodes = new ArrayList<VideoEpisode>();
                JSONArray episodesArray = objVideo.getJSONArray("episodes");
                for (int m = 0; m < episodesArray.length(); m++) {
                    JSONObject objVE = episodesArray.getJSONObject(m);
                    VideoEpisode videoEpisode = new VideoEpisode();
                    videoEpisode.setId(objVE.getString("id"));
                    videoEpisode.setName(objVE.getString("title"));
                    videoEpisode.setSite(objVE.getString("site"));
                    videoEpisode.setSource_id(objVE.getString("src_id"));
                    episodes.add(videoEpisode);
                }
                video.setEpisodes(episodes);
                video.setChannel_Id(objVideo.getString("channel_id"));
                videos.add(video);
            }

            // Paging and videos are written only after the whole video array parses. Any failure
            // returns the loader as freshly constructed rather than half-filled. Example: ten
            // videos where the tenth lacks "img" returns an empty loader, not nine videos.
            cl.setPage_size(page_size);
            cl.setTotal_count(total_count);
            cl.setPage_no(page_no);
            cl.setVideos(videos);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cl;
    }

    /**
     * 获取历史记录集合对象
     *
     * @param json
     * @return
     */
    public static ArrayList<History> getHisVideoList(String json) {
        // Reads result.history into History entries. The method returns null when the text, the
        // "result" object or any of the three paging ints fails, because the list is created only
        // after those reads. A failure inside the loop returns the entries already added.
        JSONObject obj;
        ArrayList<History> historys = null;
        try {
            obj = new JSONObject(json);
            JSONObject obj1 = obj.getJSONObject("result");
            // The three paging values must be present and numeric, yet their values do not reach
            // the returned list.
            int page_size = obj1.getInt("page_size");
            int total_count = obj1.getInt("total_count");
            int page_no = obj1.getInt("page_no");
            // Each parsed video also goes into this local list. Only the History list leaves the
            // method.
            ArrayList<ChannelVideo> videos = new ArrayList<ChannelVideo>();
            historys = new ArrayList<History>();
            JSONArray historyArray = obj1.getJSONArray("history");
            for (int j = 0; j < historyArray.length(); j++) {
                ChannelVideo video = new ChannelVideo();
                History history = new History();
                JSONObject objHis = historyArray.getJSONObject(j);
                // rate is read before the nested video, so an entry missing "rate" fails before
                // any video field is touched.
                history.setRate(objHis.getString("rate"));
                JSONObject objVideo = objHis.getJSONObject("video");
                String tempVideoID = objVideo.getString("id");
                video.setId(tempVideoID);
                video.setName(objVideo.getString("title"));
                video.setDesc(objVideo.getString("desc"));
                video.setImg(objVideo.getString("img"));
                video.setPlay_num(objVideo.getInt("play_count"));
                video.setCollect_num(objVideo.getInt("collect_count"));
                video.setComment_num(objVideo.getInt("comment_count"));
                FullUser creator = new FullUser();
                JSONObject objCreator = objVideo.getJSONObject("creator");
                creator.setId(objCreator.getString("id"));
                creator.setName(objCreator.getString("name"));
                creator.setAvatar(objCreator.getString("img"));
                video.setCreator(creator);
                ArrayList<VideoEpisode> episodes = new ArrayList<VideoEpisode>();
                JSONArray episodesArray = objVideo.getJSONArray("episodes");
                for (int m = 0; m < episodesArray.length(); m++) {
                    JSONObject objVE = episodesArray.getJSONObject(m);
                    VideoEpisode videoEpisode = new VideoEpisode();
                    videoEpisode.setId(objVE.getString("id"));
                    videoEpisode.setName(objVE.getString("title"));
                    videoEpisode.setSite(objVE.getString("site"));
                    videoEpisode.setSource_id(objVE.getString("src_id"));
                    episodes.add(videoEpisode);
                }
                video.setEpisodes(episodes);
                video.setChannel_Id(objVideo.getString("channel_id"));
                // The History holds the same ChannelVideo object that was put in the local list.
                history.setChannelVideo(video);
                videos.add(video);
                historys.add(history);
            }

        } catch (JSONException e) {
        }
        // The exception is swallowed without printing. A null or short list is the only sign that
        // the response was bad.
        return historys;
    }

    /**
     * 收藏视频获取
     *
     * @param json
     */
    public static ArrayList<ChannelVideo> getFavVideoList(String json) {
        // Parses a paged video list under "result" into ChannelVideo objects. The result is null
        // if the text, "result" or a paging int fails before the list is created. It is partial if
        // a video fails later. Errors are not printed.
        JSONObject obj;
        ArrayList<ChannelVideo> videos = null;
        try {
            obj = new JSONObject(json);
            JSONObject obj1 = obj.getJSONObject("result");
            // The paging ints must exist and be numeric for parsing to continue, but they are not
            // returned.
            int page_size = obj1.getInt("page_size");
            int total_count = obj1.getInt("total_count");
            int page_no = obj1.getInt("page_no");
            videos = new ArrayList<ChannelVideo>();
            JSONArray videosArray = obj1.getJSONArray("videos");
            for (int j = 0; j < videosArray.length(); j++) {
                ChannelVideo video = new ChannelVideo();
                JSONObject objVideo = videosArray.getJSONObject(j);
                String tempVideoID = objVideo.getString("id");
                video.setId(tempVideoID);
                video.setName(objVideo.getString("title"));
                video.setDesc(objVideo.getString("desc"));
                video.setImg(objVideo.getString("img"));
                video.setPlay_num(objVideo.getInt("play_count"));
                video.setCollect_num(objVideo.getInt("collect_count"));
                video.setComment_num(objVideo.getInt("comment_count"));
                FullUser creator = new FullUser();
                JSONObject objCreator = objVideo.getJSONObject("creator");
                creator.setId(objCreator.getString("id"));
                creator.setName(objCreator.getString("name"));
                creator.setAvatar(objCreator.getString("img"));
                video.setCreator(creator);
                ArrayList<VideoEpisode> episodes = new ArrayList<VideoEpisode>();
                JSONArray episodesArray = objVideo.getJSONArray("episodes");
                for (int m = 0; m < episodesArray.length(); m++) {
                    JSONObject objVE = episodesArray.getJSONObject(m);
                    VideoEpisode videoEpisode = new VideoEpisode();
                    videoEpisode.setId(objVE.getString("id"));
                    videoEpisode.setName(objVE.getString("title"));
                    videoEpisode.setSite(objVE.getString("site"));
                    videoEpisode.setSource_id(objVE.getString("src_id"));
                    episodes.add(videoEpisode);
                }
                video.setEpisodes(episodes);
                video.setChannel_Id(objVideo.getString("channel_id"));
                videos.add(video);
            }

        } catch (JSONException e) {

        }
        // The result is null, partial or complete depending on where parsing stopped, so callers
        // must handle null.
        return videos;
    }

    /**
     * 直播数据
     *
     * @param json
     * @return
     */
    public static ArrayList<LiveVideo> getLiveVideoList(String json) {
        // Parses live rooms from result.channels into LiveVideo objects, each with a nested
        // anchor. The result is null if the text or "result" fails, and holds the rooms parsed so
        // far if a later room fails. Errors are swallowed silently.
        JSONObject obj;
        ArrayList<LiveVideo> videos = null;
        try {
            obj = new JSONObject(json);
            JSONObject obj1 = obj.getJSONObject("result");

            videos = new ArrayList<LiveVideo>();
            JSONArray channelsArray = obj1.getJSONArray("channels");
            for (int j = 0; j < channelsArray.length(); j++) {
                LiveVideo video = new LiveVideo();
                JSONObject objVideo = channelsArray.getJSONObject(j);
                String tempVideoID = objVideo.getString("id");
                video.setId(tempVideoID);
                video.setTitle(objVideo.getString("title"));
                video.setDesc(objVideo.getString("desc"));
                video.setImg(objVideo.getString("img"));

                Anchor anchor = new Anchor();
                JSONObject objAnchor = objVideo.getJSONObject("anchor");
                anchor.setId(objAnchor.getString("id"));
                anchor.setName(objAnchor.getString("name"));
                // sex, age and hits use getInt and must be readable as numbers. The other anchor
                // fields are strings, and every anchor key is required.
                anchor.setSex(objAnchor.getInt("sex"));
                anchor.setAge(objAnchor.getInt("age"));
                anchor.setImg(objAnchor.getString("img"));
                anchor.setHits(objAnchor.getInt("hits"));
                anchor.setQq(objAnchor.getString("qq"));
                anchor.setEmail(objAnchor.getString("email"));
                anchor.setTel(objAnchor.getString("tel"));
                anchor.setRegion(objAnchor.getString("region"));
                anchor.setDesc(objAnchor.getString("desc"));
                anchor.setTags(objAnchor.getString("tags"));
                video.setAnchor(anchor);
                // addr, notice and src are read after the anchor, so a room whose anchor fails is
                // dropped before these are checked.
                video.setAddr(objVideo.getString("addr"));
                video.setNotice(objVideo.getString("notice"));
                video.setSrc(objVideo.getString("src"));
                // living is read as an int and stored as is. The value is not interpreted here.
                video.setLiving(objVideo.getInt("living"));
                videos.add(video);
            }

        } catch (JSONException e) {

        }
        return videos;
    }

    /**
     * 付费集合
     *
     * @param json
     */
    public static ArrayList<ChannelVideo> getPayforList(String json) {
        // Same layout and failure rules as the favourites parser: result.videos with required
        // paging ints. It returns null on an early failure and a partial list on a later one.
        JSONObject obj;
        ArrayList<ChannelVideo> videos = null;
        try {
            obj = new JSONObject(json);
            JSONObject obj1 = obj.getJSONObject("result");
            int page_size = obj1.getInt("page_size");
            int total_count = obj1.getInt("total_count");
            int page_no = obj1.getInt("page_no");
            videos = new ArrayList<ChannelVideo>();
            JSONArray videosArray = obj1.getJSONArray("videos");
            for (int j = 0; j < videosArray.length(); j++) {
                ChannelVideo video = new ChannelVideo();
                JSONObject objVideo = videosArray.getJSONObject(j);
                String tempVideoID = objVideo.getString("id");
                video.setId(tempVideoID);
                video.setName(objVideo.getString("title"));
                video.setDesc(objVideo.getString("desc"));
                video.setImg(objVideo.getString("img"));
                video.setPlay_num(objVideo.getInt("play_count"));
                video.setCollect_num(objVideo.getInt("collect_count"));
                video.setComment_num(objVideo.getInt("comment_count"));
                FullUser creator = new FullUser();
                JSONObject objCreator = objVideo.getJSONObject("creator");
                creator.setId(objCreator.getString("id"));
                creator.setName(objCreator.getString("name"));
                creator.setAvatar(objCreator.getString("img"));
                video.setCreator(creator);
                ArrayList<VideoEpisode> episodes = new ArrayList<VideoEpisode>();
                JSONArray episodesArray = objVideo.getJSONArray("episodes");
                for (int m = 0; m < episodesArray.length(); m++) {
                    JSONObject objVE = episodesArray.getJSONObject(m);
                    VideoEpisode videoEpisode = new VideoEpisode();
                    videoEpisode.setId(objVE.getString("id"));
                    videoEpisode.setName(objVE.getString("title"));
                    videoEpisode.setSite(objVE.getString("site"));
                    videoEpisode.setSource_id(objVE.getString("src_id"));
                    episodes.add(videoEpisode);
                }
                video.setEpisodes(episodes);
                video.setChannel_Id(objVideo.getString("channel_id"));
                videos.add(video);
            }

        } catch (JSONException e) {
        }
        // Errors here are swallowed without a trace, and the caller receives null or a partial
        // list.
        return videos;
    }

    /**
     * 普通登录后json to FullUser
     *
     * @param json
     * @return
     */
    public static FullUser jsontoFullUser(String json) {
        // Reads result.session and result.user from a login response. A FullUser is always
        // returned, filled as far as parsing got.
        FullUser fullUser = new FullUser();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            JSONObject obj3 = obj.getJSONObject("result");
            String session = obj3.getString("session");
            // The session is pushed into the application singleton before the user object is read.
            // It stays stored even when user parsing fails afterwards.
            HSApplication.getInstance().setSession(session);
            JSONObject obj2 = obj3.getJSONObject("user");
            String name = obj2.getString("name");
            fullUser.setName(name);
            String id = obj2.getString("id");
            fullUser.setId(id);
            /*
             * 性别为0，1，2。0：表示保密，1：男，2：女。
             */
            if (obj2.getString("sex") != null) {
                // Only the exact strings "1", "2" and "0" set sex. Any other string, such as "3"
                // or "", leaves the FullUser's own default in place.
                String sex = obj2.getString("sex");
                if ("1".equals(sex)) {
                    fullUser.setSex(1);
                } else if ("2".equals(sex)) {
                    fullUser.setSex(2);
                } else if ("0".equals(sex)) {
                    fullUser.setSex(0);
                }
            }
            if (obj2.getString("age") != null) {
                // Each field from here on is read with getString, which throws for a missing key.
                // The fields are therefore filled strictly in this order. A user lacking "age"
                // comes back with only name, id and sex set.
                String age = obj2.getString("age");
                fullUser.setAge(age);
            }
            if (obj2.getString("region") != null) {
                String region = obj2.getString("region");
                fullUser.setRegion(region);
            }
            if (obj2.getString("qq") != null) {
                String qq = obj2.getString("qq");
                fullUser.setQq(qq);
            }
            if (obj2.getString("email") != null) {
                String email = obj2.getString("email");
                fullUser.setEmail(email);
            }
            if (obj2.getString("desc") != null) {
                String desc = obj2.getString("desc");
                fullUser.setDesc(desc);
            }
            if (obj2.getString("img") != null) {
                String img = obj2.getString("img");
                fullUser.setImg(img);
            } else {
                fullUser.setImg("");
            }
            if (obj2.getString("tel") != null) {
                // The JSON "tel" value is stored through setPhone.
                String tel = obj2.getString("tel");
                fullUser.setPhone(tel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned user is never null, but after a JSONException it may be only partly filled,
        // so callers cannot use non-null as a success signal.
        return fullUser;
    }

    /**
     * 首页搜索解析数据
     *
     * @param json
     * @return
     */
    public static ArrayList<ChannelVideo> parseSearch(String json) {
        // Parses result.videos from a search response into ChannelVideo objects. It uses the
        // home-feed video layout plus a "tags" array. The list is always non-null; a failing video
        // ends the loop with earlier videos kept.
        ArrayList<ChannelVideo> channelvideoList = new ArrayList<ChannelVideo>();
        JSONObject obj1;
        try {
            obj1 = new JSONObject(json);
            JSONObject obj2 = obj1.getJSONObject("result");
            JSONArray videosArray = obj2.getJSONArray("videos");
            for (int j = 0; j < videosArray.length(); j++) {

                JSONObject obj3 = videosArray.getJSONObject(j);
                ChannelVideo channelVideo = new ChannelVideo();

                channelVideo.setId(obj3.getString("id"));
                channelVideo.setName(obj3.getString("title"));
                channelVideo.setDesc(obj3.getString("desc"));
                channelVideo.setImg(obj3.getString("img"));
                channelVideo.setPlay_num(obj3.getInt("play_count"));
                channelVideo.setCollect_num(obj3.getInt("collect_count"));
                channelVideo.setComment_num(obj3.getInt("comment_count"));
                // create_time must be a numeric string. Otherwise Long.valueOf throws
                // NumberFormatException, which is not caught here.
                channelVideo.setCreate_time(Long.valueOf(obj3.getString("create_time")));
                channelVideo.setCategory_id(obj3.getString("category_id"));
                channelVideo.setCategory_name(obj3.getString("category_name"));
                channelVideo.setChannel_Id(obj3.getString("channel_id"));
                channelVideo.setChannel_name(obj3.getString("channel_name"));
                // Tags are copied in array order into a plain string list. An empty array gives an
                // empty list, but a missing "tags" key drops this video and ends the loop.
                JSONArray tagsArray = obj3.getJSONArray("tags");
                List<String> tags = new ArrayList<String>();
                for (int k = 0; k < tagsArray.length(); k++) {
                    tags.add(tagsArray.getString(k));
                }
                channelVideo.setTags(tags);
                // The creator is a User using setImg, matching the home-feed parser.
                User creator = new User();
                JSONObject objcreator = obj3.getJSONObject("creator");
                creator.setId(objcreator.getString("id"));
                creator.setName(objcreator.getString("name"));
                creator.setImg(objcreator.getString("img"));
                channelVideo.setCreator(creator);
                ArrayList<VideoEpisode> episodes = new ArrayList<VideoEpisode>();
                JSONArray episodesArray = obj3.getJSONArray("episodes");
                for (int m = 0; m < episodesArray.length(); m++) {
                    JSONObject objVE = episodesArray.getJSONObject(m);
                    VideoEpisode videoEpisode = new VideoEpisode();
                    videoEpisode.setId(objVE.getString("id"));
                    videoEpisode.setName(objVE.getString("title"));
                    videoEpisode.setSite(objVE.getString("site"));
                    videoEpisode.setSource_id(objVE.getString("src_id"));
                    episodes.add(videoEpisode);
                }
                channelVideo.setEpisodes(episodes);
                channelvideoList.add(channelVideo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channelvideoList;

    }

    /**
     * 搜索话题
     *
     * @param json
     * @return
     */
    public static ArrayList<String> parseHotSearchTagsList(String json) {
        JSONObject obj1;
        // Collects the strings of result.tags in array order. The list is empty on failure and
        // keeps the tags read before a bad element.
        ArrayList<String> lt = new ArrayList<String>();
        try {
            obj1 = new JSONObject(json);
            JSONObject obj2 = obj1.getJSONObject("result");
            JSONArray tagsArray = obj2.getJSONArray("tags");
            for (int i = 0; i < tagsArray.length(); i++) {
                lt.add(tagsArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lt;

    }

    /**
     * 获取评论列表
     *
     * @param json
     * @return
     */
    public static ArrayList<Comment> parseCommentList(String json) {
        JSONObject obj1;
        // Reads result.comments into Comment objects with a nested User. The list is always
        // non-null, and a bad comment ends the loop with earlier comments kept.
        ArrayList<Comment> lt = new ArrayList<Comment>();
        try {
            obj1 = new JSONObject(json);
            JSONObject obj2 = obj1.getJSONObject("result");
            JSONArray commentsArray = obj2.getJSONArray("comments");
            for (int i = 0; i < commentsArray.length(); i++) {
                JSONObject commentObj = commentsArray.getJSONObject(i);
                Comment comment = new Comment();
                comment.setId(commentObj.getString("id"));
                comment.setContent(commentObj.getString("content"));
                // time is kept as the string the server sent; it is not converted.
                comment.setTime(commentObj.getString("time"));
                User user = new User();
                JSONObject userObj = commentObj.getJSONObject("user");
                user.setId(userObj.getString("id"));
                user.setName(userObj.getString("name"));
                user.setImg(userObj.getString("img"));
                // The commenter is a plain User with id, name and img. A comment without a "user"
                // object is dropped.
                comment.setUser(user);
                lt.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lt;
    }

    /**
     * 最新消息解成NewsInformation对象
     *
     * @param json
     * @return
     */
    public static NewsInformation paraseNews(String json) {
        // Reads a news page whose fields sit at the top level, with no "result" wrapper. A
        // NewsInformation is always returned.
        NewsInformation news = new NewsInformation();
        JSONObject obj1;
        try {
            obj1 = new JSONObject(json);
            // status is read as a string, while count and pages are read as ints. These three are
            // set before any post is parsed.
            news.setStatus(obj1.getString("status"));
            news.setCount(obj1.getInt("count"));
            news.setPages(obj1.getInt("pages"));
            // Posts are gathered in a local list and attached only after the loop. One bad post
            // leaves the NewsInformation with status, count and pages but no post list at all.
            ArrayList<Post> posts = new ArrayList<Post>();
            JSONArray postsArray = obj1.getJSONArray("posts");
            for (int i = 0; i < postsArray.length(); i++) {
                Post post = new Post();
                JSONObject objPost = postsArray.getJSONObject(i);
                // id, type, comment, imgheight and imgwidth are read as ints; imgsize and
                // imgposition are kept as strings. Every one of the thirteen post keys is
                // required.
                post.setId(objPost.getInt("id"));
                post.setTitle(objPost.getString("title"));
                post.setImg(objPost.getString("img"));
                post.setContent(objPost.getString("content"));
                post.setUrl(objPost.getString("url"));
                post.setPosttime(objPost.getString("posttime"));
                post.setAuthor(objPost.getString("author"));
                post.setType(objPost.getInt("type"));
                post.setComment(objPost.getInt("comment"));
                post.setImgheight(objPost.getInt("imgheight"));
                post.setImgwidth(objPost.getInt("imgwidth"));
                post.setImgsize(objPost.getString("imgsize"));
                post.setImgposition(objPost.getString("imgposition"));
                posts.add(post);
            }
            news.setPost(posts);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return news;
    }

    /**
     * 解析HtmlJSon
     *
     * @param json
     * @return
     */
    public static HtmlJson paraseHtmlJson(String json) {
        // Fills an HtmlJson from top-level keys, strictly in the order below. A missing key stops
        // the filling, so the object returns with the earlier fields set and the later ones unset.
        HtmlJson news = new HtmlJson();
        JSONObject obj1;
        try {
            obj1 = new JSONObject(json);
            news.setStatus(obj1.getString("status"));
            news.setType(obj1.getString("type"));
            // id is the only numeric field here and goes through getInt. A non-numeric id stops
            // parsing before title and everything after it.
            news.setId(obj1.getInt("id"));
            news.setTitle(obj1.getString("title"));
            news.setAuthor(obj1.getString("author"));
            news.setPosttime(obj1.getString("posttime"));
            news.setHtml(obj1.getString("html"));
            news.setCommentsurl(obj1.getString("commentsurl"));
            news.setVisiturl(obj1.getString("visiturl"));
            news.setPostcommenturl(obj1.getString("postcommenturl"));
            news.setWeibotext(obj1.getString("weibotext"));
            news.setWeiboimg(obj1.getString("weiboimg"));
            news.setBaseURL(obj1.getString("baseURL"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return news;
    }

    /**
     * 获取动态更新间隔
     *
     * @param json
     * @return
     */
    public static int getinteval(String json) {
        // The default of 1 is returned when anything fails. A response without "result", or with a
        // non-numeric interval, gives 1, while {"result":{"interval":30}} gives 30.
        int interval = 1;
        JSONObject obj1;
        try {
            obj1 = new JSONObject(json);
            JSONObject obj2 = obj1.getJSONObject("result");
            interval = obj2.getInt("interval");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return interval;
    }

    /**
     * Parses a paged result.videos list into FullVideo objects, with channel name, creation time,
     * category and tags beyond the common block. It returns null when the text, "result" or a
     * paging int fails, and otherwise the videos parsed before any failure.
     */
    public static ArrayList<FullVideo> parseFullVideos(String json) {
        JSONObject obj;
        ArrayList<FullVideo> videos = null;
        try {
            obj = new JSONObject(json);
            JSONObject obj1 = obj.getJSONObject("result");
            // The paging ints are required but do not reach the returned list.
            int page_size = obj1.getInt("page_size");
            int total_count = obj1.getInt("total_count");
            int page_no = obj1.getInt("page_no");
            videos = new ArrayList<FullVideo>();
            JSONArray videosArray = obj1.getJSONArray("videos");
            for (int j = 0; j < videosArray.length(); j++) {
                FullVideo video = new FullVideo();
                JSONObject objVideo = videosArray.getJSONObject(j);
                String tempVideoID = objVideo.getString("id");
                video.setId(tempVideoID);
                video.setName(objVideo.getString("title"));
                video.setDesc(objVideo.getString("desc"));
                video.setImg(objVideo.getString("img"));
                video.setPlay_num(objVideo.getInt("play_count"));
                video.setCollect_num(objVideo.getInt("collect_count"));
                video.setComment_num(objVideo.getInt("comment_count"));

                FullUser creator = new FullUser();
                JSONObject objCreator = objVideo.getJSONObject("creator");
                creator.setId(objCreator.getString("id"));
                creator.setName(objCreator.getString("name"));
                creator.setAvatar(objCreator.getString("img"));
                video.setCreator(creator);

                ArrayList<VideoEpisode> episodes = new ArrayList<VideoEpisode>();
                JSONArray episodesArray = objVideo.getJSONArray("episodes");
                for (int m = 0; m < episodesArray.length(); m++) {
                    JSONObject objVE = episodesArray.getJSONObject(m);
                    VideoEpisode videoEpisode = new VideoEpisode();
                    videoEpisode.setId(objVE.getString("id"));
                    videoEpisode.setName(objVE.getString("title"));
                    videoEpisode.setSite(objVE.getString("site"));
                    videoEpisode.setSource_id(objVE.getString("src_id"));
                    episodes.add(videoEpisode);
                }
                video.setEpisodes(episodes);

                video.setChannel_Id(objVideo.getString("channel_id"));
                video.setChannel_name(objVideo.getString("channel_name"));
                // create_time must be a numeric string. "123456" becomes 123456L, while a
                // non-numeric value raises an uncaught NumberFormatException.
                String stime = objVideo.getString("create_time");
                video.setCreate_time(Long.valueOf(stime));
                video.setCategory_id(objVideo.getString("category_id"));
                video.setCategory_name(objVideo.getString("category_name"));
                // Tags are copied in array order. A missing "tags" key drops this video and every
                // later one.
                JSONArray tagsArray = objVideo.getJSONArray("tags");
                List<String> tags = new ArrayList<String>();
                for (int i3 = 0; i3 < tagsArray.length(); i3++) {
                    tags.add(tagsArray.getString(i3));
                }
                video.setTags(tags);
                videos.add(video);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * 解析FullUser
     *
     * @param json
     * @return
     */
    public static List<FullUser> get_friend_listFromJson(String json) {
        // Prints the whole raw response to standard output on every call.
        System.out.println("GsonUtil 解析好友列表 得到的json为：" + json);
        // Reads result.users into FullUser objects. The list is always non-null and keeps the
        // users parsed before any failure.
        List<FullUser> fullUserList = new ArrayList<FullUser>();
        JSONObject obj1;
        try {
            obj1 = new JSONObject(json);
            JSONObject obj2 = obj1.getJSONObject("result");
            JSONArray usersArray = obj2.getJSONArray("users");
            for (int i = 0; i < usersArray.length(); i++) {
                FullUser fullUser = new FullUser();
                JSONObject objUser = usersArray.getJSONObject(i);
                fullUser.setId(objUser.getString("id"));
                fullUser.setName(objUser.getString("name"));
                if (objUser.getString("sex") != null) {
                    // The sex string is converted with Integer.valueOf, so "1" gives 1. A
                    // non-numeric value throws NumberFormatException, which escapes this method
                    // because only JSONException is caught.
                    fullUser.setSex(Integer.valueOf(objUser.getString("sex")));
                }
                // The remaining fields are read in this order, and each key is required by
                // getString. A user missing any of them, for example "qq", is not added, and the
                // loop stops there.
                if (objUser.getString("age") != null) {
                    fullUser.setAge(objUser.getString("age"));
                }
                if (objUser.getString("region") != null) {
                    fullUser.setRegion(objUser.getString("region"));
                }
                if (objUser.getString("qq") != null) {
                    fullUser.setQq(objUser.getString("qq"));
                }
                if (objUser.getString("email") != null) {
                    fullUser.setEmail(objUser.getString("email"));
                }
                if (objUser.getString("desc") != null) {
                    fullUser.setDesc(objUser.getString("desc"));
                }
                if (objUser.getString("img") != null) {
                    fullUser.setImg(objUser.getString("img"));
                }
                if (objUser.getString("tel") != null) {
                    fullUser.setPhone(objUser.getString("tel"));
                }

                // A user is appended only after all ten fields have been read.
                fullUserList.add(fullUser);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fullUserList;
    }

    /**
     * 获取我的喜爱
     *
     * @param json
     * @return
     */
    public static FavouriteLoader getFavFromJson(String json) {
        // Returns null only for a null json. Otherwise it returns a non-null loader, which stays
        // empty when parsing fails.
        FavouriteLoader loader = null;
        if (json != null) {
            loader = new FavouriteLoader();
            JSONObject obj1;
            try {
                obj1 = new JSONObject(json);
                // The paging values are read as strings here and converted with Integer.valueOf
                // after the loop, so "20" becomes 20. A non-numeric string throws
                // NumberFormatException after all videos have already parsed.
                String page_size = obj1.getString("page_size");
                String total_count = obj1.getString("total_count");
                String page_no = obj1.getString("page_no");
                ArrayList<FavouriteVideo> videos = new ArrayList<FavouriteVideo>();
                JSONArray videosArray = obj1.getJSONArray("videos");
                for (int j = 0; j < videosArray.length(); j++) {
                    // FavouriteVideo is filled with the same field block that the other paged
                    // parsers use for ChannelVideo.
                    FavouriteVideo video = new FavouriteVideo();
                    JSONObject objVideo = videosArray.getJSONObject(j);
                    String tempVideoID = objVideo.getString("id");
                    video.setId(tempVideoID);
                    video.setName(objVideo.getString("title"));
                    video.setDesc(objVideo.getString("desc"));
                    video.setImg(objVideo.getString("img"));
                    video.setPlay_num(objVideo.getInt("play_count"));
                    video.setCollect_num(objVideo.getInt("collect_count"));
                    video.setComment_num(objVideo.getInt("comment_count"));
                    FullUser creator = new FullUser();
                    JSONObject objCreator = objVideo.getJSONObject("creator");
                    creator.setId(objCreator.getString("id"));
                    creator.setName(objCreator.getString("name"));
                    creator.setAvatar(objCreator.getString("img"));
                    video.setCreator(creator);
                    ArrayList<VideoEpisode> episodes = new ArrayList<VideoEpisode>();
                    JSONArray episodesArray = objVideo.getJSONArray("episodes");
                    for (int m = 0; m < episodesArray.length(); m++) {
                        JSONObject objVE = episodesArray.getJSONObject(m);
                        VideoEpisode videoEpisode = new VideoEpisode();
                        videoEpisode.setId(objVE.getString("id"));
                        videoEpisode.setName(objVE.getString("title"));
                        videoEpisode.setSite(objVE.getString("site"));
                        videoEpisode.setSource_id(objVE.getString("src_id"));
                        episodes.add(videoEpisode);
                    }
                    video.setEpisodes(episodes);
                    video.setChannel_Id(objVideo.getString("channel_id"));
                    videos.add(video);
                }
                // Loader fields and the shared favourites are written only after every video
                // parses. A failure leaves the loader empty and the application's stored
                // favourites unchanged.
                loader.setPage_size(Integer.valueOf(page_size));
                loader.setTotal_count(Integer.valueOf(total_count));
                loader.setPage_no(Integer.valueOf(page_no));
                loader.setList(videos);
                // Hands the parsed list to the application singleton as the favourites.
                // getFriendHisFromJson writes through the same setter, so whichever of the two
                // runs last determines the stored list.
                HSApplication.getInstance().setMyFavVideos(videos);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return loader;
    }

    /**
     * 获取好友动态信息
     *
     * @param json
     * @return
     */
    public static List<Action> getFriendActionFromJSON(String json) {
        // Prints the raw response to standard output on every call.
        System.out.println("获取好友动态json为：" + json);
        // Reads result.actions. Each action has an id, a time, a full video and a full user. The
        // list is always non-null and keeps the actions parsed before any failure.
        List<Action> actions = new ArrayList<Action>();
        JSONObject obj1;
        try {
            obj1 = new JSONObject(json);
            JSONObject obj2 = obj1.getJSONObject("result");
            JSONArray actionsArray = obj2.getJSONArray("actions");
            for (int i = 0; i < actionsArray.length(); i++) {
                Action action = new Action();
                JSONObject objaction = actionsArray.getJSONObject(i);
                // id and time are read first but set on the Action only at the end, after the
                // video and user have both parsed.
                String id = objaction.getString("id");
                String time = objaction.getString("time");

                JSONObject objVideo = objaction.getJSONObject("video");
                FullVideo fullVideo = new FullVideo();

                fullVideo.setId(objVideo.getString("id"));
                fullVideo.setName(objVideo.getString("title"));
                fullVideo.setDesc(objVideo.getString("desc"));
                fullVideo.setImg(objVideo.getString("img"));
                fullVideo.setPlay_num(objVideo.getInt("play_count"));
                fullVideo.setCollect_num(objVideo.getInt("collect_count"));
                fullVideo.setComment_num(objVideo.getInt("comment_count"));
                // A non-numeric create_time throws NumberFormatException, which is not caught
                // here.
                fullVideo.setCreate_time(Long.valueOf(objVideo.getString("create_time")));
                fullVideo.setCategory_id(objVideo.getString("category_id"));
                fullVideo.setCategory_name(objVideo.getString("category_name"));
                fullVideo.setChannel_Id(objVideo.getString("channel_id"));
                fullVideo.setChannel_name(objVideo.getString("channel_name"));
                JSONArray tagsArray = objVideo.getJSONArray("tags");
                List<String> tags = new ArrayList<String>();
                for (int j = 0; j < tagsArray.length(); j++) {
                    // Each array position adds exactly one tag. A non-empty string is kept, while
                    // a null or empty string becomes "". A three-element array therefore always
                    // yields three tags.
                    String temptag = "";
                    if (tagsArray.getString(j) != null && !"".equals(tagsArray.getString(j))) {
                        temptag = tagsArray.getString(j);
                    }
                    tags.add(temptag);
                }
                fullVideo.setTags(tags);

                FullUser creator = new FullUser();
                JSONObject objcreator = objVideo.getJSONObject("creator");
                // The creator id is read with getInt and turned back into text, so 42 in the JSON
                // becomes "42". An id that cannot be read as a number throws and drops this action
                // and all later ones.
                creator.setId(String.valueOf(objcreator.getInt("id")));
                creator.setName(objcreator.getString("name"));
                // The creator image is stored through setImg here, whereas the paged video parsers
                // store it with setAvatar.
                creator.setImg(objcreator.getString("img"));
                fullVideo.setCreator(creator);

                ArrayList<VideoEpisode> episodes = new ArrayList<VideoEpisode>();
                JSONArray episodesArray = objVideo.getJSONArray("episodes");
                for (int j = 0; j < episodesArray.length(); j++) {
                    VideoEpisode episode = new VideoEpisode();
                    JSONObject objepisode = episodesArray.getJSONObject(j);
                    episode.setId(objepisode.getString("id"));
                    episode.setName(objepisode.getString("title"));
                    episode.setSite(objepisode.getString("site"));
                    episode.setSource_id(objepisode.getString("src_id"));
                    episodes.add(episode);
                }
                fullVideo.setEpisodes(episodes);


                // The acting user is parsed like an entry of the friend list. A non-numeric sex
                // raises NumberFormatException, which escapes the method.
                JSONObject objUser = objaction.getJSONObject("user");
                FullUser user = new FullUser();
                user.setId(objUser.getString("id"));
                user.setName(objUser.getString("name"));
                if (objUser.getString("sex") != null) {
                    // Every user key is required. The order of reads decides which missing key
                    // stops the loop first.
                    user.setSex(Integer.valueOf(objUser.getString("sex")));
                }
                if (objUser.getString("age") != null) {
                    user.setAge(objUser.getString("age"));
                }
                if (objUser.getString("region") != null) {
                    user.setRegion(objUser.getString("region"));
                }
                if (objUser.getString("qq") != null) {
                    user.setQq(objUser.getString("qq"));
                }
                if (objUser.getString("email") != null) {
                    user.setEmail(objUser.getString("email"));
                }
                if (objUser.getString("tel") != null) {
                    user.setPhone(objUser.getString("tel"));
                }
                if (objUser.getString("desc") != null) {
                    user.setDesc(objUser.getString("desc"));
                }
                if (objUser.getString("img") != null) {
                    user.setImg(objUser.getString("img"));
                }
                // The Action is filled and added only after its video and user succeed. A partly
                // parsed action never enters the list.
                action.setId(id);
                action.setTime(time);
                action.setVideo(fullVideo);
                action.setUser(user);

                actions.add(action);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actions;
    }

    /**
     * Reads a paged result.users response into a Result. The raw response is printed first.
     */
    public static Result getUsersFromJson(String json) {
        System.out.println("GsonUtil getUsersFromJson 得到的参数为：" + json);
        // A Result is always returned. Its paging and users stay unset if parsing fails anywhere.
        Result result = new Result();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            JSONObject obj1 = obj.getJSONObject("result");
            int page_size = obj1.getInt("page_size");
            int total_count = obj1.getInt("total_count");
            int page_no = obj1.getInt("page_no");
            ArrayList<FullUser> users = new ArrayList<FullUser>();
            JSONArray usersArray = obj1.getJSONArray("users");
            for (int j = 0; j < usersArray.length(); j++) {
                FullUser user = new FullUser();
                JSONObject objUser = usersArray.getJSONObject(j);
                user.setId(objUser.getString("id"));
                user.setName(objUser.getString("name"));
                if (objUser.getString("sex") != null || !"".equals(objUser.getString("sex")) || !"".equalsIgnoreCase(objUser.getString("sex"))) {
                    // Integer.valueOf runs inside its own try. A non-numeric sex such as "abc"
                    // logs a line and stores 2 instead, and parsing of the same user continues.
                    try {
                        user.setSex(Integer.valueOf(objUser.getString("sex")));
                    } catch (NumberFormatException e) {
                        System.out.println("GsonUtil 进入数字格式化错误异常！");
                        user.setSex(2);
                    }
                } else {
                    user.setSex(2);
                }
                // The remaining fields are set unconditionally in this order. Each key is
                // required, and a missing one throws and stops the loop.
                user.setAge(objUser.getString("age"));
                user.setRegion(objUser.getString("region"));
                user.setQq(objUser.getString("qq"));
                user.setEmail(objUser.getString("email"));
                user.setPhone(objUser.getString("tel"));
                user.setDesc(objUser.getString("desc"));
                user.setImg(objUser.getString("img"));
                users.add(user);
            }
            // Paging and users are assigned only after the loop. Any JSONException leaves the
            // Result as constructed, even if earlier users had parsed.
            result.setPage_size(page_size);
            result.setTotal_count(total_count);
            result.setPage_no(page_no);
            result.setUsers(users);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取相关视频集合
     *
     * @param json
     * @return
     */
    public static ArrayList<ChannelVideo> getAboutVideoList(String json) {
        // Parses result.videos into ChannelVideo objects without reading any paging values. The
        // result is null if the text or "result" fails, and partial if a later video fails. Errors
        // are swallowed.
        JSONObject obj;
        ArrayList<ChannelVideo> videos = null;
        try {
            obj = new JSONObject(json);
            JSONObject obj1 = obj.getJSONObject("result");
            videos = new ArrayList<ChannelVideo>();
            JSONArray videosArray = obj1.getJSONArray("videos");
            for (int j = 0; j < videosArray.length(); j++) {
                ChannelVideo video = new ChannelVideo();
                JSONObject objVideo = videosArray.getJSONObject(j);
                String tempVideoID = objVideo.getString("id");
                video.setId(tempVideoID);
                video.setName(objVideo.getString("title"));
                video.setDesc(objVideo.getString("desc"));
                video.setImg(objVideo.getString("img"));
                video.setPlay_num(objVideo.getInt("play_count"));
                video.setCollect_num(objVideo.getInt("collect_count"));
                video.setComment_num(objVideo.getInt("comment_count"));
                FullUser creator = new FullUser();
                JSONObject objCreator = objVideo.getJSONObject("creator");
                creator.setId(objCreator.getString("id"));
                creator.setName(objCreator.getString("name"));
                creator.setAvatar(objCreator.getString("img"));
                video.setCreator(creator);
                ArrayList<VideoEpisode> episodes = new ArrayList<VideoEpisode>();
                JSONArray episodesArray = objVideo.getJSONArray("episodes");
                for (int m = 0; m < episodesArray.length(); m++) {
                    JSONObject objVE = episodesArray.getJSONObject(m);
                    VideoEpisode videoEpisode = new VideoEpisode();
                    videoEpisode.setId(objVE.getString("id"));
                    videoEpisode.setName(objVE.getString("title"));
                    videoEpisode.setSite(objVE.getString("site"));
                    videoEpisode.setSource_id(objVE.getString("src_id"));
                    episodes.add(videoEpisode);
                }
                video.setEpisodes(episodes);
                video.setChannel_Id(objVideo.getString("channel_id"));
                // Writes each video's index and name to standard output as it is parsed.
                System.out.println("GsonUtil 获取相关视频video:  " + j + "  "
                        + video.getName());
                videos.add(video);
            }

        } catch (JSONException e) {

        }
        return videos;
    }

    /**
     * 好友请求
     *
     * @param json
     * @return
     */
    public static List<Friend_request> friendsRequest(String json) {
        // The returned list is never null. It stays empty when the text, "result", "interval" or
        // either array is missing.
        List<Friend_request> friendRequest = new ArrayList<Friend_request>();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            JSONObject obj1 = obj.getJSONObject("result");
            // "interval" must be present and numeric, or nothing is parsed. Its value is not
            // stored anywhere.
            int interval = obj1.getInt("interval");
            // Both "friend_request" and "msg" must exist, because getJSONArray throws for a
            // missing key. A response lacking either array returns an empty list.
            JSONArray friendRequestArray = obj1.getJSONArray("friend_request");
            JSONArray msgArray = obj1.getJSONArray("msg");
            // Prints the message array to standard output.
            System.out.println("GsonUtil: " + msgArray);
            // When "msg" has entries, only messages are returned, and pending friend requests in
            // the same response are ignored. The request array is read only when "msg" is empty.
            // Message items carry no user. Request items carry the user and the request's message.
            if (msgArray != null && msgArray.length() > 0) {
                for (int i1 = 0; i1 < msgArray.length(); i1++) {
                    Friend_request fr1 = new Friend_request();
                    JSONObject objmsg = msgArray.getJSONObject(i1);
                    MessageEntity msg = new MessageEntity();
                    // A message entry supplies "content" and "time". The Friend_request's user
                    // stays unset for these items.
                    msg.setMessage(objmsg.getString("content"));
                    msg.setMessage_time(objmsg.getString("time"));
                    fr1.setMsg(msg);
                    friendRequest.add(fr1);
                }
            } else if (friendRequestArray != null) {
                for (int i1 = 0; i1 < friendRequestArray.length(); i1++) {
                    Friend_request fr = new Friend_request();
                    FullUser friend = new FullUser();
                    JSONObject objFriendRequest = friendRequestArray.getJSONObject(i1);
                    // A request entry's own "msg" string becomes the message text. No time is set
                    // for it.
                    String msg = objFriendRequest.getString("msg");
                    MessageEntity requestMsg = new MessageEntity();
                    requestMsg.setMessage(msg);
                    fr.setMsg(requestMsg);


                    JSONObject objUser = objFriendRequest.getJSONObject("user");
                    friend.setId(objUser.getString("id"));
                    friend.setName(objUser.getString("name"));

                    if (objUser.getString("sex") != null) {
                        // A non-numeric sex here throws NumberFormatException, which escapes the
                        // method.
                        friend.setSex(Integer.valueOf(objUser.getString("sex")));
                    }
                    if (objUser.getString("age") != null) {
                        // Every user key is required. A missing key stops the loop, and earlier
                        // requests are kept.
                        friend.setAge(objUser.getString("age"));
                    }
                    if (objUser.getString("region") != null) {
                        friend.setRegion(objUser.getString("region"));
                    }
                    if (objUser.getString("qq") != null) {
                        friend.setQq(objUser.getString("qq"));
                    }
                    if (objUser.getString("email") != null) {
                        friend.setEmail(objUser.getString("email"));
                    }
                    if (objUser.getString("tel") != null) {
                        friend.setPhone(objUser.getString("tel"));
                    }
                    if (objUser.getString("desc") != null) {
                        friend.setDesc(objUser.getString("desc"));
                    }
                    if (objUser.getString("img") != null) {
                        friend.setImg(objUser.getString("img"));
                    }

                    // The request is appended only after its user is fully parsed.
                    fr.setUser(friend);
                    friendRequest.add(fr);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return friendRequest;

    }

    /**
     * update UserFace
     *
     * @param json
     * @return
     */
    public static FullUser updateFaceUser(String json) {
        // Applies the same result.user field mapping as jsontoFullUser but neither reads nor
        // stores a session. A response without "session" still parses.
        FullUser fullUser = new FullUser();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            JSONObject obj3 = obj.getJSONObject("result");
            JSONObject obj2 = obj3.getJSONObject("user");
            String name = obj2.getString("name");
            fullUser.setName(name);
            String id = obj2.getString("id");
            fullUser.setId(id);
            /*
             * 性别为0，1，2。0：表示保密，1：男，2：女。
             */
            if (obj2.getString("sex") != null) {
                String sex = obj2.getString("sex");
                // Same mapping as the login parser: only "1", "2" and "0" set sex, and any other
                // string keeps the default.
                if ("1".equals(sex)) {
                    fullUser.setSex(1);
                } else if ("2".equals(sex)) {
                    fullUser.setSex(2);
                } else if ("0".equals(sex)) {
                    fullUser.setSex(0);
                }
            }
            // Fields are filled in this order, and a missing key stops the rest.
            if (obj2.getString("age") != null) {
                String age = obj2.getString("age");
                fullUser.setAge(age);
            }
            if (obj2.getString("region") != null) {
                String region = obj2.getString("region");
                fullUser.setRegion(region);
            }
            if (obj2.getString("qq") != null) {
                String qq = obj2.getString("qq");
                fullUser.setQq(qq);
            }
            if (obj2.getString("email") != null) {
                String email = obj2.getString("email");
                fullUser.setEmail(email);
            }
            if (obj2.getString("desc") != null) {
                String desc = obj2.getString("desc");
                fullUser.setDesc(desc);
            }
            if (obj2.getString("img") != null) {
                String img = obj2.getString("img");
                fullUser.setImg(img);
            } else {
                fullUser.setImg("");

            }
            if (obj2.getString("tel") != null) {
                String tel = obj2.getString("tel");
                fullUser.setPhone(tel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The returned user is always non-null and possibly only partly filled after a
        // JSONException.
        return fullUser;
    }

    /**
     * 将json转化sign对象
     *
     * @param json
     * @return
     */
    public static Sign getSinged(String json) {
        JSONObject obj1;
        // Reads result.signed as an int and title, desc1 and desc2 as strings. A Sign is always
        // returned, holding whatever fields were read before a failure.
        Sign sign = new Sign();
        try {
            obj1 = new JSONObject(json);
            JSONObject obj2 = obj1.getJSONObject("result");
            // signed is stored as the raw integer from the server. It is not interpreted here.
            sign.setSigned(obj2.getInt("signed"));
            sign.setTitle(obj2.getString("title"));
            sign.setDesc1(obj2.getString("desc1"));
            sign.setDesc2(obj2.getString("desc2"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Parses a top-level paged "history" array, where each entry wraps a "video" object, into a
     * FavouriteLoader of FavouriteVideo entries. A null json returns null; any other input returns
     * a non-null loader that is empty on failure.
     */
    public static FavouriteLoader getFriendHisFromJson(String json) {
        FavouriteLoader loader = null;
        if (json != null) {
            loader = new FavouriteLoader();
            JSONObject obj1;
            try {
                obj1 = new JSONObject(json);
                // The paging values are read as strings and converted with Integer.valueOf after
                // the loop. A non-numeric one throws NumberFormatException.
                String page_size = obj1.getString("page_size");
                String total_count = obj1.getString("total_count");
                String page_no = obj1.getString("page_no");
                ArrayList<FavouriteVideo> videos = new ArrayList<FavouriteVideo>();
                JSONArray historyArray = obj1.getJSONArray("history");
                for (int j = 0; j < historyArray.length(); j++) {
                    FavouriteVideo video = new FavouriteVideo();
                    JSONObject objHis = historyArray.getJSONObject(j);
                    // Only the nested "video" object of each history entry is read. Other keys in
                    // the entry are not looked at.
                    JSONObject objVideo = objHis.getJSONObject("video");
                    String tempVideoID = objVideo.getString("id");
                    video.setId(tempVideoID);
                    video.setName(objVideo.getString("title"));
                    video.setDesc(objVideo.getString("desc"));
                    video.setImg(objVideo.getString("img"));
                    video.setPlay_num(objVideo.getInt("play_count"));
                    video.setCollect_num(objVideo.getInt("collect_count"));
                    video.setComment_num(objVideo.getInt("comment_count"));
                    FullUser creator = new FullUser();
                    JSONObject objCreator = objVideo.getJSONObject("creator");
                    creator.setId(objCreator.getString("id"));
                    creator.setName(objCreator.getString("name"));
                    creator.setAvatar(objCreator.getString("img"));
                    video.setCreator(creator);
                    ArrayList<VideoEpisode> episodes = new ArrayList<VideoEpisode>();
                    JSONArray episodesArray = objVideo.getJSONArray("episodes");
                    for (int m = 0; m < episodesArray.length(); m++) {
                        JSONObject objVE = episodesArray.getJSONObject(m);
                        VideoEpisode videoEpisode = new VideoEpisode();
                        videoEpisode.setId(objVE.getString("id"));
                        videoEpisode.setName(objVE.getString("title"));
                        videoEpisode.setSite(objVE.getString("site"));
                        videoEpisode.setSource_id(objVE.getString("src_id"));
                        episodes.add(videoEpisode);
                    }
                    video.setEpisodes(episodes);
                    video.setChannel_Id(objVideo.getString("channel_id"));
                    videos.add(video);
                }
                // The loader fields are assigned only after every history entry parses.
                loader.setPage_size(Integer.valueOf(page_size));
                loader.setTotal_count(Integer.valueOf(total_count));
                loader.setPage_no(Integer.valueOf(page_no));
                loader.setList(videos);
                // Writes this history list into the same application favourites slot that
                // getFavFromJson uses, replacing whatever list was stored there.
                HSApplication.getInstance().setMyFavVideos(videos);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        // The result is null only when json was null.
        return loader;
    }


}
