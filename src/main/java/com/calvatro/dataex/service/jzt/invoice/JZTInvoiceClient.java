/*
 * A static invoice client whose only call ignores its request and returns a newly constructed
 * JZTInvoiceDTO.
 */
package com.calvatro.dataex.service.jzt.invoice;

import com.calvatro.dataex.model.jzt.invoice.JZTInvoiceDTO;

public class JZTInvoiceClient {

    public static JZTInvoiceDTO jZTApplyInvoice(JZTInvoiceDTO request) {
        return new JZTInvoiceDTO();
    }
}
