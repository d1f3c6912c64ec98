/*
 * Holds a tutorial list and a count of finished tutorials, and can be serialized. Each nested
 * entry stores an id, names and descriptions in three languages, and an int finished flag, through
 * plain getters and setters with no checks.
 */
package com.selnetro.cooldrone.bean.local;

import java.io.Serializable;
import java.util.List;

/**
 * 本地化教程列表数据源
 */

public class LocalTutorialListEntity implements Serializable {
    /**
     * Stored on its own: nothing here derives it from the entries' isFinished values, so a setter
     * call is needed to keep it in step.
     */
    private int finishCounts;
    private List<TutorialListEntity> tutorialList;

    public void setFinishCounts(int finishCounts) {
        this.finishCounts = finishCounts;
    }

    public void setTutorialList(List<TutorialListEntity> tutorialList) {
        this.tutorialList = tutorialList;
    }

    public int getFinishCounts() {
        return finishCounts;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public List<TutorialListEntity> getTutorialList() {
        return tutorialList;
    }

    /**
     * Static and Serializable so the outer list can be serialized along with its entries.
     */
    public static class TutorialListEntity implements Serializable {
        private int id;
        private String nameCN;
        private String nameEN;
        private String descriptionCN;
        private String descriptionEN;
        private String nameJP;
        private String descriptionJP;
        /**
         * Kept as an int, not a boolean. This class gives no meaning to any particular value.
         */
        private int isFinished;

        public void setId(int id) {
            this.id = id;
        }

        public void setNameCN(String nameCN) {
            this.nameCN = nameCN;
        }

        public void setNameEN(String nameEN) {
            this.nameEN = nameEN;
        }

        public void setDescriptionCN(String descriptionCN) {
            this.descriptionCN = descriptionCN;
        }

        public void setDescriptionEN(String descriptionEN) {
            this.descriptionEN = descriptionEN;
        }

        public void setNameJP(String nameJP) {
            this.nameJP = nameJP;
        }

        public void setDescriptionJP(String descriptionJP) {
            this.descriptionJP = descriptionJP;
        }

        public void setIsFinished(int isFinished) {
            this.isFinished = isFinished;
        }

        public int getId() {
            return id;
        }

        public String getNameCN() {
            return nameCN;
        }

        public String getNameEN() {
            return nameEN;
        }

        public String getDescriptionCN() {
            return descriptionCN;
        }

        public String getDescriptionEN() {
            return descriptionEN;
        }

        public String getNameJP() {
            return nameJP;
        }

        public String getDescriptionJP() {
            return descriptionJP;
        }

        public int getIsFinished() {
            return isFinished;
        }

    }
}
