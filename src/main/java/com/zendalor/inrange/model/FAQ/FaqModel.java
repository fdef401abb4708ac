/*
 * Holds one FAQ entry of four fields and maps it to and from JSON with Jackson. Fields that are
 * null at serialization are left out, and the remaining ones are written in the order question,
 * answer, os, id rather than their declaration order.
 */
package com.zendalor.inrange.model.FAQ;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "question",
        "answer",
        "os",
        "id"
})
public class FaqModel {

    @JsonProperty("answer")
    private String answer;
    // Integer rather than int, so a missing id stays null and NON_NULL drops the key; an int would
    // be written as 0 instead.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("os")
    private String os;
    @JsonProperty("question")
    private String question;

    @JsonProperty("answer")
    public String getAnswer() {
        return answer;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("os")
    public String getOs() {
        return os;
    }

    @JsonProperty("question")
    public String getQuestion() {
        return question;
    }

    @JsonProperty("answer")
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("os")
    public void setOs(String os) {
        this.os = os;
    }

    @JsonProperty("question")
    public void setQuestion(String question) {
        this.question = question;
    }

}
