/*
 * Holds one weigh-in entry: the competitor's name in three parts, an image code, weight and
 * height, and the belt, division, skill level and category the competitor falls under. Most of
 * these come as a display name paired with a code, such as BeltName with BeltCode. Each half of a
 * pair is set separately, so nothing keeps the two in step. There is no constructor taking values,
 * so every field stays null until its setter runs.
 */
package smarter.com.kyokushin.component.model;

public class WeighInListModel {
    /**
     * Weight and Height are strings, so any unit or number format is whatever the caller stores;
     * compare or sort them only after parsing.
     */
    String Category, CategoryCode, SubCategory, Weight, Height, ImageCode, GivenName, FamilyName, MiddleName, BeltName, BeltCode, Division, DivisionCode, SkillLevel, SkillLevelCode;

    public String getImageCode() {
        return ImageCode;
    }

    public void setImageCode(String imageCode) {
        ImageCode = imageCode;
    }

    public String getGivenName() {
        return GivenName;
    }

    public void setGivenName(String givenName) {
        GivenName = givenName;
    }

    public String getFamilyName() {
        return FamilyName;
    }

    public void setFamilyName(String familyName) {
        FamilyName = familyName;
    }

    /**
     * MiddleName is kept apart from GivenName and FamilyName; a caller building a full name must
     * join the parts and allow for a null middle name.
     */
    public String getMiddleName() {
        return MiddleName;
    }

    public void setMiddleName(String middleName) {
        MiddleName = middleName;
    }

    public String getBeltName() {
        return BeltName;
    }

    public void setBeltName(String beltName) {
        BeltName = beltName;
    }

    public String getBeltCode() {
        return BeltCode;
    }

    public void setBeltCode(String beltCode) {
        BeltCode = beltCode;
    }

    public String getDivision() {
        return Division;
    }

    public void setDivision(String division) {
        Division = division;
    }

    public String getDivisionCode() {
        return DivisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        DivisionCode = divisionCode;
    }

    public String getSkillLevel() {
        return SkillLevel;
    }

    public void setSkillLevel(String skillLevel) {
        SkillLevel = skillLevel;
    }

    public String getSkillLevelCode() {
        return SkillLevelCode;
    }

    public void setSkillLevelCode(String skillLevelCode) {
        SkillLevelCode = skillLevelCode;
    }

    /**
     * Category has a matching CategoryCode, while SubCategory has no code of its own.
     */
    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public void setSubCategory(String subCategory) {
        SubCategory = subCategory;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }
}
