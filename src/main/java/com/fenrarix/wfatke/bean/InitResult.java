/*
 * Carries the initialisation reply: an optional notice to show, a ban flag and a debug setting
 * stored as an int. The notice is a non-static inner InitNotice, so it needs an enclosing
 * InitResult to be created. Calling toString on the outer object nests the notice's own toString.
 */
package com.fenrarix.wfatke.bean;

public class InitResult extends BaseResultInfo
{
    private InitNotice init_notice;

    /**
     * Exposed as isBan and setBan rather than with a getIsBan-style name.
     */
    private boolean isBan;

    /**
     * An int, not a boolean; the shown code puts no limit on which values it may hold.
     */
    private int is_debug;



    public InitNotice getInit_notice()
    {
        return init_notice;
    }

    public int getIs_debug()
    {
        return is_debug;
    }

    public boolean isBan()
    {
        return isBan;
    }

    public void setBan(boolean isBan)
    {
        this.isBan = isBan;
    }

    public void setInit_notice(InitNotice init_notice)
    {
        this.init_notice = init_notice;
    }

    public void setIs_debug(int is_debug)
    {
        this.is_debug = is_debug;
    }

    @Override
    public String toString()
    {
        // A null init_notice prints as the word null through string concatenation.
        return "InitResult{" +
                "init_notice=" + init_notice +
                ", isBan=" + isBan +
                ", is_debug=" + is_debug +
                '}';
    }

    public class InitNotice
    {
        private String content;// 公告内容

        private String notice_cfg;// 是否是新公告

        private String title;// 公告标题

        private String type_id;// 是开启公告

        public String getContent()
        {
            return content;
        }

        public String getNotice_cfg()
        {
            return notice_cfg;
        }

        public String getTitle()
        {
            return title;
        }

        public String getType_id()
        {
            return type_id;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public void setNotice_cfg(String notice_cfg)
        {
            this.notice_cfg = notice_cfg;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setType_id(String type_id)
        {
            this.type_id = type_id;
        }

        /**
         * Prints content, title and type_id only, so notice_cfg is left out.
         */
        @Override
        public String toString()
        {
            return "InitNotice{" +
                    "content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    ", type_id='" + type_id + '\'' +
                    '}';
        }
    }
}
