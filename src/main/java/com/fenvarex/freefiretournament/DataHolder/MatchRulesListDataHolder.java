/*
 * Firebase builds this through the empty constructor and fills its one field via setRuleText.
 */
package com.fenvarex.freefiretournament.DataHolder;

/**
 * One rule line of a match, key ruleText.
 */
public class MatchRulesListDataHolder {
    String ruleText;

    public MatchRulesListDataHolder()
    {

    }

    public MatchRulesListDataHolder(String ruleText) {
        this.ruleText = ruleText;
    }

    public String getRuleText() {
        return ruleText;
    }

    public void setRuleText(String ruleText) {
        this.ruleText = ruleText;
    }
}
