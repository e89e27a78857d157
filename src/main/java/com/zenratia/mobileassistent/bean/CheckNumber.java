package com.zenratia.mobileassistent.bean;

import java.util.List;

/**
 * Reply to the SIM-pool check: which of the numbers sent are known to the server.
 */
public class CheckNumber extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * total is how many numbers were found (0 when none); numbers lists them and may be null.
     */
    public static class DataBean {

        private int total;
        private List<NumbersBean> numbers;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<NumbersBean> getNumbers() {
            return numbers;
        }

        public void setNumbers(List<NumbersBean> numbers) {
            this.numbers = numbers;
        }

        public static class NumbersBean {

            private String number;

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }
        }
    }
}
