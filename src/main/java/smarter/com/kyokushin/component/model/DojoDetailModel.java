/*
 * Holds one dojo's details as plain strings, plus a list of its schedule entries built from the
 * nested ScheduleModel. The constructor fills every string field except BranchChiefCode, which is
 * set afterwards through its own setter. The schedule list starts empty rather than null, so
 * callers can add entries straight after construction. Values are stored exactly as given, with no
 * parsing or checks.
 */
package smarter.com.kyokushin.component.model;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class DojoDetailModel {

    /**
     * Package-private fields, so classes in this package can read them directly as well as through
     * the getters; GPSCoordinate stays a raw string and is never split into numbers here.
     */
    String Code,Name,Instructor,TrainingSchedule,FacebookUrl,GPSCoordinate,BranchChiefCode,Address;
    /**
     * Starts as an empty ArrayList, and getDojoScheduleList returns this same list, so adding to
     * the returned list changes this model.
     */
    private List<ScheduleModel> DojoScheduleList = new ArrayList<>();

    public String getBranchChiefCode() {
        return BranchChiefCode;
    }

    public void setBranchChiefCode(String branchChiefCode) {
        BranchChiefCode = branchChiefCode;
    }

    /**
     * Sets seven of the eight string fields; BranchChiefCode stays null until setBranchChiefCode
     * is called.
     */
    public DojoDetailModel(String code, String name, String instructor, String trainingSchedule, String facebookUrl, String GPSCoordinate,String address)
    {
        this.Code = code;
        this.Name = name;
        this.Instructor = instructor;
        this.TrainingSchedule = trainingSchedule;
        this.FacebookUrl = facebookUrl;
        this.GPSCoordinate = GPSCoordinate;
        this.Address = address;
    }

    public List<ScheduleModel> getDojoScheduleList() {
        return DojoScheduleList;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show up
     * here; passing null makes getDojoScheduleList return null.
     */
    public void setDojoScheduleList(List<ScheduleModel> dojoScheduleList) {
        DojoScheduleList = dojoScheduleList;
    }

    /**
     * One schedule slot: the day given both as DayInt and as Day, the instructor given by code and
     * by name, and start and end times. All are kept as plain strings, so time format and ordering
     * are left to the caller.
     */
    public static class ScheduleModel{
        /**
         * Unlike the outer class, these fields are private, so the accessors are the only way in.
         */
        private String Code,DayInt,Day, InstructorCode, InstructorName, StartTime, EndTime;

        public String getCode() {
            return Code;
        }
        public void setCode(String Code) {
            this.Code = Code;
        }
        public String getDayInt() {
            return DayInt;
        }
        public void setDayInt(String DayInt) {
            this.DayInt = DayInt;
        }
        public String getDay() {
            return Day;
        }
        public void setDay(String Day) {
            this.Day = Day;
        }
        public String getInstructorCode() {
            return InstructorCode;
        }
        public void setInstructorCode(String InstructorCode) {
            this.InstructorCode = InstructorCode;
        }
        public String getInstructorName() {
            return InstructorName;
        }
        public void setInstructorName(String InstructorName) {
            this.InstructorName = InstructorName;
        }
        public String getStartTime() {
            return StartTime;
        }
        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }
        public String getEndTime() {
            return EndTime;
        }
        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }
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

    public String getInstructor() {
        return Instructor;
    }

    public void setInstructor(String instructor) {
        Instructor = instructor;
    }

    public String getTrainingSchedule() {
        return TrainingSchedule;
    }

    public void setTrainingSchedule(String trainingSchedule) {
        TrainingSchedule = trainingSchedule;
    }

    public String getFacebookUrl() {
        return FacebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        FacebookUrl = facebookUrl;
    }

    public String getGPSCoordinate() {
        return GPSCoordinate;
    }

    public void setGPSCoordinate(String GPSCoordinate) {
        this.GPSCoordinate = GPSCoordinate;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
    }


}
