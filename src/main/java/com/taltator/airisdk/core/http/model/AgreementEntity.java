/*
 * Holds a list of agreement documents, each with version, type, title and content strings. Entries
 * can be ordered by the length of their type string. Both classes implement Serializable, so
 * instances can go through Java serialization.
 */
package com.taltator.airisdk.core.http.model;

import java.io.Serializable;
import java.util.List;

public class AgreementEntity implements Serializable {

    /**
     * The field is named AgreementList, while its accessors are getAgreements and setAgreements.
     */
    private List<Agreement> AgreementList;

    public List<Agreement> getAgreements() {
        return AgreementList;
    }

    public void setAgreements(List<Agreement> agreements) {
        this.AgreementList = agreements;
    }

    public static class Agreement implements Comparable<Agreement>, Serializable {

        private String Version;
        private String Type;
        private String Title;
        private String Content;

        public String getVersion() {
            return Version;
        }

        public void setVersion(String version) {
            Version = version;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        @Override
        public String toString() {
            return "Agreement{" +
                    "Version='" + Version + '\'' +
                    ", Type='" + Type + '\'' +
                    ", Title='" + Title + '\'' +
                    ", Content='" + Content + '\'' +
                    '}';
        }

        @Override
        public int compareTo(Agreement o) {
            if (o == null) {
                return 0;
            }
            if (o.getType() == null) {
                return 0;
            }
            if (getType() == null) {
                return 0;
            }
            return getType().length() - o.getType().length();
        }
    }
}
