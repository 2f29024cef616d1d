// Stand-in for EvaluatorResult of the iFlytek speech SDK (com.iflytek.cloud), written from our callers.
package com.iflytek.cloud;

/** One evaluation result: the XML described in IseXml. */
public class EvaluatorResult {
    private final String xml;

    public EvaluatorResult(String xml) {
        this.xml = xml;
    }

    public String getResultString() {
        return xml;
    }
}
