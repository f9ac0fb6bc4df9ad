/*
 * Holds a list of Agreement records, each made of version, type, title and content strings.
 * Agreement is Serializable and orders records by the length of their type string.
 */
package com.taltator.supersdk.model;

import java.io.Serializable;
import java.util.List;

public class AgreementEntity
        implements Serializable
{
    /**
     * The accessors are named getAgreements and setAgreements although the field is AgreementList;
     * both hand over the list itself.
     */
    private List<Agreement> AgreementList;

    public List<Agreement> getAgreements()
    {
        return AgreementList;
    }

    public void setAgreements(List<Agreement> agreements)
    {
        AgreementList = agreements;
    }

    public static class Agreement
            implements Comparable<Agreement>, Serializable
    {
        private String Version;
        private String Type;
        private String Title;
        private String Content;

        public String getVersion()
        {
            return Version;
        }

        public void setVersion(String Version)
        {
            this.Version = Version;
        }

        public String getType()
        {
            return Type;
        }

        public void setType(String Type)
        {
            this.Type = Type;
        }

        public String getTitle()
        {
            return Title;
        }

        public void setTitle(String Title)
        {
            this.Title = Title;
        }

        public String getContent()
        {
            return Content;
        }

        public void setContent(String Content)
        {
            this.Content = Content;
        }

        @Override
        public String toString()
        {
            return "Agreement{"
                    + "Version='" + Version + '\''
                    + ", Type='" + Type + '\''
                    + ", Title='" + Title + '\''
                    + ", Content='" + Content + '\''
                    + '}';
        }

        @Override
        public int compareTo(Agreement agreement)
        {
            if (agreement == null)
            {
                // A null argument compares as equal instead of throwing.
                return 0;
            }
            // Both types must be non-null. Example: "user_agreement" (14 characters) against
            // "privacy_agreement" (17) gives -3, so the user agreement sorts first. Types of equal
            // length compare as equal.
            return this.getType().length() - agreement.getType().length();
        }
    }
}
