package com.calvatro.dataex.service.dataex;

/**
 * The day is passed as text in yyyy-MM-dd form, not as a Date.
 */
public interface UpdatePrescriptionUrlService {

    /**
     * Uploads again the prescription images of the orders of that day (yyyy-MM-dd) and saves their
     * new URLs.
     */
    void updatePrescriptionUrl(String updateTime);
}
