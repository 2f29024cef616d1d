/*
 * Gson reply of a textbook's units, nested as data.list of units, each with its classes. Each
 * class brings its id, name, first page id and a login flag from the server. The setters serve
 * only the fields the client fills afterwards: unit name, unit index, keName and the first and
 * last flags. Until they are set, these fields hold null, 0 or false.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 课本的单元和课（NetConfig.HOME_UNIT_NEW）。unit_name、number、keName、first、last 由客户端填写。
 */
public class HomeUnitNewBean extends GsonResultok {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<List1> list;

        public List<List1> getList() {
            return list;
        }

        public static class List1 {
            private int id;
            private String name;
            private List<Classes> classes;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<Classes> getClasses() {
                return classes;
            }

            public static class Classes {
                private int id;
                private String name;
                private String first_pid;//本课第一页id，""表示没有点读内容
                private int is_login;//1需要登录
                private String unit_name;
                private int number;//单元下标
                private String keName;
                /**
                 * Mark whether the class is the first or last one; both are false until set.
                 */
                private boolean last, first;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getFirst_pid() {
                    return first_pid;
                }

                public int getIs_login() {
                    return is_login;
                }

                public String getUnit_name() {
                    return unit_name;
                }

                public void setUnit_name(String unit_name) {
                    this.unit_name = unit_name;
                }

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }

                public String getKeName() {
                    return keName;
                }

                public void setKeName(String keName) {
                    this.keName = keName;
                }

                public void setLast(boolean last) {
                    this.last = last;
                }

                public void setFirst(boolean first) {
                    this.first = first;
                }
            }
        }
    }
}
