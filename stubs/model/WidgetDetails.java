package model;

/** Part of the replacement for the messenger SDK (outside code that can't be had): what a home-screen widget shows. */
public class WidgetDetails {
    public enum Status { ACTIVE, INACTIVE }

    private String title;
    private String description;
    private long updatedAt;
    private Status status;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
