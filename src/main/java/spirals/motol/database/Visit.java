/*
 * Represents one examination of a patient at a point in time. It holds a memo, a diagnosis, a
 * validity flag, left and right scores for several tremor and motor items, measured data items and
 * a per-test count of them. Visits reach storage through a VisitLoader, by default the one
 * supplied by the patient's loader. save first adds the visit to its patient's sorted list and
 * then writes it. Two visits are equal when they share a patient and the same date shown to the
 * minute.
 */
package spirals.motol.database;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import spirals.motol.loaders.VisitLoader;

public class Visit {

    private Date date = null;
    private Pacient pacient = null;
    private VisitLoader loader = null;

    private List<Data> data = null;
    private TestList tests = null;

    private String memo = "";
    private String diagnose = "";

    private boolean valid = false;

    /**
     * Scores per side, visible within the package and 0 until set or copied.
     */
    int restTremorLeft = 0;
    int restTremorRight = 0;
    int posturalTremorLeft = 0;
    int posturalTremorRight = 0;
    int actionTremorLeft = 0;
    int actionTremorRight = 0;
    int openingLeft = 0;
    int openingRight = 0;
    int tappingLeft = 0;
    int tappingRight = 0;

    /**
     * Starts a new visit dated now and, when from is not null, copies its memo, diagnosis,
     * validity and all scores; data items and test counts are not copied.
     */
    public Visit(Pacient pacient, Visit from) {
        this(pacient, pacient.getLoader().getDefaultVisitLoader());
        if (from != null) {
            memo = from.getMemo();
            diagnose = from.getDiagnose();
            valid = from.isValid();

            restTremorLeft = from.getRestTremorLeft();
            restTremorRight = from.getRestTremorRight();
            posturalTremorLeft = from.getPosturalTremorLeft();
            posturalTremorRight = from.getPosturalTremorRight();
            actionTremorLeft = from.getActionTremorLeft();
            actionTremorRight = from.getActionTremorRight();
            openingLeft = from.getOpeningLeft();
            openingRight = from.getOpeningRight();
            tappingLeft = from.getTappingLeft();
            tappingRight = from.getTappingRight();
        }
    }

    public Visit(Pacient pacient) {
        this(pacient, pacient.getLoader().getDefaultVisitLoader());
    }

    /**
     * Creates a fresh TestList, which reads the tests from the engine configuration on first use,
     * so the Engine must already be initialised.
     */
    private Visit(Pacient pacient, VisitLoader loader) {
        this.pacient = pacient;
        this.loader = loader;

        tests = new TestList();
        date = new Date();

        data = new ArrayList<Data>(0);
    }

    public Visit(Pacient pacient, Date date) {
        this(pacient, pacient.getLoader().getDefaultVisitLoader(), date);
    }

    private Visit(Pacient pacient, VisitLoader loader, Date date) {
        // The date is assigned before the loader fills in the rest, so loading works with the
        // requested date.
        this(pacient, loader);
        this.date = date;

        loader.load(this, pacient, date);
    }

    @Override
    public String toString() {
        // Formats the date only to the minute; equals compares this text, so two visits in the
        // same minute count as equal.
        SimpleDateFormat df = new SimpleDateFormat("dd. MM. yyyy, HH:mm");

        return df.format(date);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof Visit) {
            Visit v = (Visit) o;
            return getPacient().equals(v.getPacient()) && this.toString().equals(v.toString());
        } else {
            return false;
        }
    }

    public Pacient getPacient() {
        return this.pacient;
    }

    /**
     * Also resets the loader to the new patient's default visit loader.
     */
    public void setPacient(Pacient pacient) {
        this.pacient = pacient;
        loader = pacient.getLoader().getDefaultVisitLoader();
    }

    public void setLoader(VisitLoader loader) {
        this.loader = loader;
    }

    /**
     * Returns the list itself; items added to it directly bypass the test counts that addData
     * keeps.
     */
    public List<Data> getData() {
        return data;
    }

    public int getDataSize() {
        return data.size();
    }

    public Date getVisitDate() {
        return this.date;
    }
    
    public String getMemo() {
        return memo;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public boolean isValid() {
        return valid;
    }
    
    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setVisitDate(Date date) {
        this.date = date;
    }

    // tremor
    public int getRestTremorLeft() {
        return restTremorLeft;
    }

    public int getRestTremorRight() {
        return restTremorRight;
    }

    public int getPosturalTremorLeft() {
        return posturalTremorLeft;
    }

    public int getPosturalTremorRight() {
        return posturalTremorRight;
    }

    public int getActionTremorLeft() {
        return actionTremorLeft;
    }

    public int getActionTremorRight() {
        return actionTremorRight;
    }

    public int getOpeningLeft() {
        return openingLeft;
    }

    public int getOpeningRight() {
        return openingRight;
    }

    public int getTappingLeft() {
        return tappingLeft;
    }

    public int getTappingRight() {
        return tappingRight;
    }

    // tremor
    public void setRestTremorLeft(int value) {
        this.restTremorLeft = value;
    }

    public void setRestTremorRight(int value) {
        this.restTremorRight = value;
    }

    public void setPosturalTremorLeft(int value) {
        this.posturalTremorLeft = value;
    }

    public void setPosturalTremorRight(int value) {
        this.posturalTremorRight = value;
    }

    public void setActionTremorLeft(int value) {
        this.actionTremorLeft = value;
    }

    public void setActionTremorRight(int value) {
        this.actionTremorRight = value;
    }

    public void setOpeningLeft(int value) {
        this.openingLeft = value;
    }

    public void setOpeningRight(int value) {
        this.openingRight = value;
    }

    public void setTappingLeft(int value) {
        this.tappingLeft = value;
    }

    public void setTappingRight(int value) {
        this.tappingRight = value;
    }

    /**
     * Adding to the patient first keeps its cached list in date order; if an equal visit is
     * already there, only the loader save takes place.
     */
    public void save() {
        this.pacient.addVisit(this);
        this.loader.save(this);
    }

    /**
     * Data equal to an existing item are ignored; otherwise the item's description is counted as a
     * test name in the histogram.
     */
    public void addData(Data data) {
        if (this.data.contains(data) == false) {
            this.data.add(data);
            tests.addHist(data.getDescription());
        }
    }

    public TestList getTestList() {
        return tests;
    }

    public VisitLoader getLoader() {
        return loader;
    }
}
