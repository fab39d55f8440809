/*
 * Plain data holder for a list response of posts. The top level carries status, a more-pages flag
 * and the list; each ResultBean is one post with its author, text, time, counters and pictures,
 * and each ImgListBean wraps one picture. Every field is a String, counts and flags included, so
 * callers parse them themselves. The setters store and the getters return the given references
 * unchanged, and nothing has a default other than null.
 */
package com.hk.briberio.Model;

import java.util.List;

/**
 * 动态列表（GetCircleList）返回
 */
public class DynamicModel {

    private String status;
    /**
     * Kept as text as received; nothing in this class interprets it as a boolean.
     */
    private String hasNext;
    private List<ResultBean> result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHasNext() {
        return hasNext;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One post in the list; circleId identifies the post, and userId, userName and logo describe
     * who posted it.
     */
    public static class ResultBean {
        private String circleId;
        private String userId;
        /**
         * isGood, goods and commentCount are strings too, so a count must be parsed before any
         * arithmetic is done on it.
         */
        private String isGood;
        private String userName;
        private String memo;
        private String setTime;
        private String goods;
        private String commentCount;
        private String logo;
        /**
         * Null until setImgList is called, so readers must handle both null and an empty list.
         */
        private List<ImgListBean> imgList;

        public String getCircleId() {
            return circleId;
        }

        public void setCircleId(String circleId) {
            this.circleId = circleId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getIsGood() {
            return isGood;
        }

        public void setIsGood(String isGood) {
            this.isGood = isGood;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getSetTime() {
            return setTime;
        }

        public void setSetTime(String setTime) {
            this.setTime = setTime;
        }

        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public List<ImgListBean> getImgList() {
            return imgList;
        }

        public void setImgList(List<ImgListBean> imgList) {
            this.imgList = imgList;
        }

        /**
         * Wraps a single picture reference in photo, one per entry of imgList.
         */
        public static class ImgListBean {
            private String photo;

            public String getPhoto() {
                return photo;
            }

            public void setPhoto(String photo) {
                this.photo = photo;
            }
        }
    }
}
