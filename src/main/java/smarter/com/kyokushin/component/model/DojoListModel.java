/*
 * Holds one row of a dojo listing: code, name, instructor, country, branch chief, Facebook
 * address, approval date, address and GPS text, plus a numeric MinDist. Every value arrives
 * through the eleven-argument constructor and can later be replaced one at a time through the
 * setters. Nothing is parsed or checked, so the date and coordinate stay as given strings.
 */
package smarter.com.kyokushin.component.model;

@SuppressWarnings("unused")
public class DojoListModel {
    /**
     * Package-private, so classes in this package may read these fields directly as well as
     * through the getters.
     */
    String Code, Name, Instructor, CountryName, BranchChiefCode, BranchChiefFullName,FacebookUrl, DateApproved, Address, GPSCoordinate;
    /**
     * The only numeric field; as a primitive double it can never be null, unlike the strings.
     */
    double MinDist;


    /**
     * Arguments are not in field order: instructor comes third, after Name, and the Facebook
     * address comes seventh as FB. Every other argument is a String, so a swap compiles silently.
     * Example: new DojoListModel(code, name, instructor, country, chiefCode, chiefName, fb,
     * approved, address, gps, 1.5) stores 1.5 as MinDist.
     */
    public DojoListModel(String Code, String Name,String instructor, String countryName, String BranchChiefCode, String BranchChiefFullName,String FB, String dateApproved, String address, String GPSCoordinate, double MinDist) {
        this.Code = Code;
        this.Name = Name;
        this.CountryName = countryName;
        this.BranchChiefCode = BranchChiefCode;
        this.BranchChiefFullName = BranchChiefFullName;
        this.DateApproved = dateApproved;
        this.Instructor = instructor;
        this.Address = address;
        this.FacebookUrl = FB;
        this.GPSCoordinate = GPSCoordinate;
        this.MinDist = MinDist;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getInstructor() {
        return Instructor;
    }

    public void setInstructor(String instructor) {
        this.Instructor = instructor;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        this.CountryName = countryName;
    }


    public String getBranchChiefCode() {
        return BranchChiefCode;
    }

    public void setBranchChiefCode(String branchChiefCode) {
        this.BranchChiefCode = branchChiefCode;
    }


    public String getBranchChiefFullName() {
        return BranchChiefFullName;
    }

    public void setBranchChiefFullName(String branchChiefFullName) {
        this.BranchChiefFullName = branchChiefFullName;
    }

    public String getFacebookUrl() {
        return FacebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.FacebookUrl = facebookUrl;
    }
    public String getDateApproved() {
        return DateApproved;
    }

    public void setDateApproved(String dateApproved) {
        this.DateApproved = dateApproved;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getGPSCoordinate() {
        return GPSCoordinate;
    }

    public void setGPSCoordinate(String GPSCoordinate) {
        this.GPSCoordinate = GPSCoordinate;
    }

    /**
     * Returns the value given at construction or by the last setMinDist; nothing here computes it
     * from GPSCoordinate.
     */
    public double getMinDist() {
        return MinDist;
    }

    public void setMinDist(double minDist) {
        this.MinDist = minDist;
    }
}
