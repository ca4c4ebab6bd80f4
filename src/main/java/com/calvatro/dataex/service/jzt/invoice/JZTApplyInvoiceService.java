/*
 * Declares one invoice application call that takes a string-keyed data map and may throw.
 */
package com.calvatro.dataex.service.jzt.invoice;

import java.util.Map;

/**
 * 九州医鼎 - 申请开票
 */
public interface JZTApplyInvoiceService {
    void jZTApplyInvoice(Map<String, String> data) throws Exception ;
}
