/*
 * Builds signed request URLs for a remote music service, using one static method per endpoint.
 * Each method adds a fixed endpoint path to HEAD, or uses a URL the caller passes, and then
 * appends query parameters. Every method except getBuyVip first writes the same parameters into a
 * separate string (aData). It passes the key and that string to SignatureUtils.getsignature and
 * appends the result as the signature parameter. The key is sent as apikey and, in some methods,
 * also as accountNo. The class keeps no state between calls, so the methods can be called in any
 * order.
 */
package com.lorvivik.MusicApp.added.util;

/**
 * 自定义url
 */
public class UrlUtils {
    /**
     * Base URL for every builder that has a fixed endpoint path. getPlayUrl, getFlacPlayUrl and
     * getFlacDownload put their parameters on the caller's URL instead.
     */
    public static final String HEAD = "http://if2.hifiok.com/interface2/ws/";

    /**
     * 首页url
     */
    public static String getHomePage(String key) {
        String HOME_PAGE = "tv/index";
        // The signed string lists the same parameters as the query, in the same order but without
        // signature. With a key of abc it reads apikey=abc&terminaltype=20&version=new.
        String aData = "apikey=" + key + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        // Signature is appended last and is not part of the signed string. Any parameter added to
        // the query must also be added to aData with the same value.
        return HEAD + HOME_PAGE + "?apikey=" + key + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 专辑详情
     */
    public static String getAlbumInfo(String key, long id) {
        String HOME_PAGE = "content/album/detail";
        // id is a long, so its decimal text goes into both strings. An id of 42 gives
        // apikey=abc&id=42&terminaltype=20&version=new.
        String aData = "apikey=" + key + "&id=" + id + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&id=" + id + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 详情页面猜你喜欢
     *
     * @param musicId 歌曲ID
     */
    public static String getInterestAlbumOrTrack(String key, int searchtype, String musicId) {
        String HOME_PAGE = "content/interested";
        // Paging is fixed at 10 items starting from item 0. The song id is sent under the
        // parameter name key, not id, and searchtype comes from the caller.
        String aData = "apikey=" + key + "&key=" + musicId + "&maxitem=10&searchtype=" + searchtype + "&startitem=0&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        // The query repeats aData's parameters in the same order, so a change to one string needs
        // the same change to the other.
        return HEAD + HOME_PAGE + "?apikey=" + key + "&key=" + musicId + "&maxitem=10&searchtype=" + searchtype
                + "&startitem=0&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 曲目信息
     *
     * @param id 曲目id
     */
    public static String getTrackInfo(String key, long id) {
        String HOME_PAGE = "content/music/detail";
        String aData = "apikey=" + key + "&id=" + id + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&id=" + id + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 主题详情
     */
    public static String getThemeInfo(String key, long Pakid) {
        String HOME_PAGE = "content/pack/detail";
        String aData = "apikey=" + key + "&id=" + Pakid + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&id=" + Pakid + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 根据艺术家id查询艺术家信息
     *
     * @param artistId artist_id
     */
    public static String getArtistInfo(String key, String artistId) {
        String HOME_PAGE = "content/artist/detail";
        String aData = "apikey=" + key + "&id=" + artistId + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&id=" + artistId + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 查询默认搜索词
     */
    public static String getKeyFrequency(String key) {
        String HOME_PAGE = "content/keyfrequency";
        String aData = "apikey=" + key + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 默认搜索词结果
     *
     * @param key      秘钥
     * @param searchKey 搜索词条件
     */
    public static String getKeywordSearch(String key, String searchKey) {
        String HOME_PAGE = "content/searchproduct";
        // searchKey is sent as the value of searchtype, with a fixed page of 5 items starting from
        // item 0.
        String aData = "apikey=" + key + "&maxitem=5&searchtype=" + searchKey + "&startitem=0&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&maxitem=5&searchtype=" + searchKey + "&startitem=0&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 根据智能电台id查询智能电台专辑集合
     *
     * @param artistGroupId 智能电台id
     */
    public static String geRadio(String key, long artistGroupId) {
        String HOME_PAGE = "content/album/list";
        // content/album/list is also used by artistGetAlbumList and menuIdGetAlbumList. The three
        // methods differ only in type (2, 3, 2) and maxitems (10, 30, 30), and each starts at item
        // 0.
        String aData = "apikey=" + key + "&id=" + artistGroupId + "&maxitems=10&startitem=0&terminaltype=20&type=2&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&id=" + artistGroupId + "&maxitems=10&startitem=0&terminaltype=20&type=2&version=new" + "&signature=" + signature;
    }


    /**
     * 艺术家分组查询
     */
    public static String geArtistGroup(String key) {
        String HOME_PAGE = "content/artistgroup/list";
        String aData = "apikey=" + key + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 根据艺术家分组id查询艺术家列表
     *
     * @param artistGroupId 艺术家分组id
     */
    public static String getArtistList(String key, String artistGroupId) {
        String HOME_PAGE = "content/artistgroup/detail";
        // artistGroupId is a String here, so it is copied into both strings exactly as given.
        String aData = "apikey=" + key + "&id=" + artistGroupId + "&maxitems=10&startitem=0&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&id=" + artistGroupId + "&maxitems=10&startitem=0&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 根据艺术家id查询专辑集合
     *
     * @param artistId 艺术家id
     */
    public static String  artistGetAlbumList(String key, String artistId) {
        String HOME_PAGE = "content/album/list";
        // type=3 with 30 items distinguishes this request from the other two content/album/list
        // builders.
        String aData = "apikey=" + key + "&id=" + artistId + "&maxitems=30&startitem=0&terminaltype=20&type=3&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&id=" + artistId + "&maxitems=30&startitem=0&terminaltype=20&type=3&version=new" + "&signature=" + signature;
    }

    /**
     * 根据附属类别id查询附属类专辑列表
     *
     * @param menuId 菜单id
     */
    public static String menuIdGetAlbumList(String key, int menuId) {
        String HOME_PAGE = "content/album/list";
        String aData = "apikey=" + key + "&id=" + menuId + "&maxitems=30&startitem=0&terminaltype=20&type=2&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&id=" + menuId + "&maxitems=30&startitem=0&terminaltype=20&type=2&version=new" + "&signature=" + signature;
    }

    /**
     * 根据播放音乐url获得播放链接
     *
     * @param playUrl 播放url
     */
    public static String getPlayUrl(String key, String playUrl) {
        // There is no endpoint path; playUrl is used exactly as given. playUrl itself is not
        // passed to getsignature, so it takes no part in the signature. playUrl should carry no
        // query of its own, because ? is appended to it directly.
        String aData = "apikey=" + key + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return playUrl + "?apikey=" + key + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 获取flac播放链接
     *
     * @param playUrl 播放url
     */
    public static String getFlacPlayUrl(String key, String playUrl) {
        // The key fills both accountNo and apikey. The signed string puts accountNo first, while
        // the query puts apikey first.
        String aData = "accountNo=" + key + "&apikey=" + key + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return playUrl + "?apikey=" + key + "&accountNo=" + key + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 获取会员套餐信息
     */
    public static String getVipInfo(String key) {
        String HOME_PAGE = "order/getNewMonthlyProduct";
        // accountNo and apikey both carry the key, with accountNo listed first in the signed
        // string.
        String aData = "accountNo=" + key + "&apikey=" + key + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?accountNo=" + key
                + "&apikey=" + key
                + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 获取文件下载url
     */
    public static String getFileDownload(String key) {
        String HOME_PAGE = "order/albummusic";
        String aData = "apikey=" + key + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key
                + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 获取flac get方式下载url
     *
     * @param downloadUrl 下载url
     */
    public static String getFlacDownload(String key, String downloadUrl) {
        // This method signs and sends terminaltype=0, where the other builders use 20. downloadUrl
        // is used as given, with ? appended directly.
        String aData = "accountNo=" + key + "&apikey=" + key + "&terminaltype=0&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return downloadUrl + "?apikey=" + key + "&accountNo=" + key + "&terminaltype=0&version=new" + "&signature=" + signature;
    }

    /**
     * 判断专辑中是否有用户已经购买的歌曲
     */
    public static String queryIsBuy(String key) {
        String HOME_PAGE = "order/checkProductAlreadyBuy";
        String aData = "apikey=" + key + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 发布内部券
     */
    public static String rechargeByMusicTicket(String key) {
        String HOME_PAGE = "order/rechargeByMusicTicket";
        String aData = "apikey=" + key + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 获取主题更多
     */
    public static String getThemeMore(String key) {
        String HOME_PAGE = "content/pack/list";
        String aData = "apikey=" + key + "&maxitems=30&startitem=0&terminaltype=20&version=new";
        // Fixed page of 30 items starting from item 0.
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key
                + "&maxitems=30&startitem=0&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 菜单首页查询接口
     */
    public static String getMenu(String key) {
        String HOME_PAGE = "content/menu";
        String aData = "apikey=" + key + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key
                + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 菜单查看更多接口
     */
    public static String getMenuMore(String key, String menuId) {
        String HOME_PAGE = "content/menualbum";
        // Paging starts at item 1 here, while the other list builders start at 0. menuid comes
        // after maxitems in the signed string but before it in the query.
        String aData = "apikey=" + key + "&maxitems=10&menuid=" + menuId + "&startitem=1&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&menuid=" + menuId
                + "&maxitems=10&startitem=1&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 查看专辑购买记录
     */
    public static String queryAlbumBuyRecord(String key) {
        String HOME_PAGE = "order/getAlbumPurchaseHistoryNC";
        // The signed string has accountNo before apikey, but the query has apikey first. Both
        // carry the key.
        String aData = "accountNo=" + key + "&apikey=" + key + "&terminaltype=20&version=new";
        String signature = SignatureUtils.getsignature(key, aData);
        return HEAD + HOME_PAGE + "?apikey=" + key + "&accountNo=" + key
                + "&terminaltype=20&version=new" + "&signature=" + signature;
    }

    /**
     * 购买VIP
     */
    public static String getBuyVip(String key, String productId) {
        return "";
    }



}
