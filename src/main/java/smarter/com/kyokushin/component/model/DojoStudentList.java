/*
 * Holds one student entry for a dojo: the student's codes, name and image code, the dojo, belt and
 * location names, and an attendance value. Every field is a string set only through its setter, so
 * any field that is never set stays null.
 */
package smarter.com.kyokushin.component.model;

@SuppressWarnings("unused")
public class DojoStudentList {

    /**
     * Package-private fields, readable within this package without the getters. There is no
     * constructor taking values, so each instance starts with every field null.
     */
    String Code,PersonCode,FullName,ImageCode,DojoName,DojoCode,BeltCode,CountryName,StateName,CityName,IsPresent;

    /**
     * IsPresent is a string, not a boolean, so callers must compare its text rather than test it
     * directly; null means it was never set.
     */
    public String getIsPresent() {
        return IsPresent;
    }

    public void setIsPresent(String isPresent) {
        IsPresent = isPresent;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getPersonCode() {
        return PersonCode;
    }

    public void setPersonCode(String personCode) {
        PersonCode = personCode;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getImageCode() {
        return ImageCode;
    }

    public void setImageCode(String imageCode) {
        ImageCode = imageCode;
    }

    public String getDojoName() {
        return DojoName;
    }

    public void setDojoName(String dojoName) {
        DojoName = dojoName;
    }

    public String getDojoCode() {
        return DojoCode;
    }

    public void setDojoCode(String dojoCode) {
        DojoCode = dojoCode;
    }

    public String getBeltCode() {
        return BeltCode;
    }

    public void setBeltCode(String beltCode) {
        BeltCode = beltCode;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }
}
