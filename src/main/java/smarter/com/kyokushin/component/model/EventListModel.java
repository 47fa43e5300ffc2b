/*
 * Holds one event entry for a list: id and code, name, several date strings, organiser, country,
 * type and an image code. No date is parsed, so any ordering or comparison of Date, DateStart,
 * DateEnd, DateTimeCreated or validDate is left to the caller.
 */
package smarter.com.kyokushin.component.model;

@SuppressWarnings("unused")
public class EventListModel {
    /**
     * validDate is the only field that starts in lower case. All fields are package-private and
     * stay null until their setter runs.
     */
    String Id,ImageCode, Code, Name, Date, DateStart, DateEnd, DateTimeCreated, OrganizedByMemberFullname, CountryName, Type, validDate;

    /**
     * Returns validDate exactly as stored; nothing here checks it against DateStart or DateEnd.
     */
    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    /**
     * Id and Code are separate fields; neither is derived from the other.
     */
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDateStart() {
        return DateStart;
    }

    public void setDateStart(String dateStart) {
        DateStart = dateStart;
    }

    public String getDateEnd() {
        return DateEnd;
    }

    public void setDateEnd(String dateEnd) {
        DateEnd = dateEnd;
    }

    public String getDateTimeCreated() {
        return DateTimeCreated;
    }

    public void setDateTimeCreated(String dateTimeCreated) {
        DateTimeCreated = dateTimeCreated;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getImageCode() {
        return ImageCode;
    }

    public void setImageCode(String imageCode) {
        ImageCode = imageCode;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getOrganizedByMemberFullname() {
        return OrganizedByMemberFullname;
    }

    public void setOrganizedByMemberFullname(String organizedByMemberFullname) {
        OrganizedByMemberFullname = organizedByMemberFullname;
    }
}
