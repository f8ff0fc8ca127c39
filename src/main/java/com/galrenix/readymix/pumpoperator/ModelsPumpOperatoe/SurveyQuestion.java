package com.galrenix.readymix.pumpoperator.ModelsPumpOperatoe;

/**
 * One checklist question, as firebaseDataDriver.childListofChild reads it: the checklist it
 * belongs to, the survey, the question text and the question's key.
 */
public class SurveyQuestion {

    String m_category;
    String m_survey_id;
    String m_question_text;
    String m_question_id;

    public SurveyQuestion(String category, String surveyId, String questionText, String questionId) {
        m_category = category;
        m_survey_id = surveyId;
        m_question_text = questionText;
        m_question_id = questionId;
    }

    public String getQuestion_id() {
        return m_question_id;
    }

    public String getQuestion_text() {
        return m_question_text;
    }
}
