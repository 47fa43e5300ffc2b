/*
 * Links one person to one event, holding both codes, the two display names, an image code and a
 * Type string. Every field starts null and is filled one at a time through setters.
 */
package smarter.com.kyokushin.component.model;

public class EventInGoModel {

    /**
     * Package-private, so this package can reach the fields directly; Type is free text, with no
     * fixed set of values defined here.
     */
    String EventCode, PersonCode, PersonName,EventName, ImageCode,Type;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getEventCode() {
        return EventCode;
    }

    public void setEventCode(String eventCode) {
        EventCode = eventCode;
    }

    public String getEventName() {
        return EventName;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }

    public String getPersonCode() {
        return PersonCode;
    }

    public void setPersonCode(String personCode) {
        PersonCode = personCode;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getImageCode() {
        return ImageCode;
    }

    public void setImageCode(String imageCode) {
        ImageCode = imageCode;
    }
}
